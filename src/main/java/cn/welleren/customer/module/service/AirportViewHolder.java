/*
 * Caches an airport row's name and logo views; AirportAdapter keeps it in the row's tag.
 */
package cn.welleren.customer.module.service;

import android.widget.ImageView;
import android.widget.TextView;

final class AirportViewHolder {
    /**
     * 机场名TextView
     */
    TextView nameView;
    /**
     * 前缀Logo
     */
    ImageView logoView;
}
