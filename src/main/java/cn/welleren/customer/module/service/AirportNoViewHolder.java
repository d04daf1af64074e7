/*
 * Holds the icon and name views of one airport list row.
 */
package cn.welleren.customer.module.service;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 机场ViewHolder
 */
final class AirportNoViewHolder {

    ImageView icon; // 机场icon

    TextView title; // 机场名称
}
