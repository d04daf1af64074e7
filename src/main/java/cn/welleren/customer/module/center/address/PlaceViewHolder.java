/*
 * Caches a place row's address text and its first-row line image; PlaceAdapter keeps it in the
 * row's tag.
 */
package cn.welleren.customer.module.center.address;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaceViewHolder {
	TextView addressView;
	ImageView firstLineView;
}
