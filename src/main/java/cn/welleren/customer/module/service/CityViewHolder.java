/*
 * Caches the child views of one city row, so getView does not look them up again when the row is
 * reused.
 */
package cn.welleren.customer.module.service;

import android.widget.ImageView;
import android.widget.TextView;

final class CityViewHolder {
    TextView cityName;
    TextView firstLetter;
    ImageView topLine;
    ImageView bottomLine;
}
