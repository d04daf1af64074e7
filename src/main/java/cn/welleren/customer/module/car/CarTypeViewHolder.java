/*
 * Holds a row's child views so CarTypeAdapter looks them up only once per inflated row.
 */
package cn.welleren.customer.module.car;

import android.widget.ImageView;
import android.widget.TextView;

final class CarTypeViewHolder {

	TextView nameText, priceText, brandText, otherPriceText;
	ImageView carImage, centerLine;
}
