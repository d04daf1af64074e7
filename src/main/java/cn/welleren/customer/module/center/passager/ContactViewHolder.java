/*
 * Holds the row views ContactAdapter finds once per inflated row, so recycled rows skip the
 * lookups.
 */
package cn.welleren.customer.module.center.passager;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	ImageView firstLineImage;

	ImageView secondLineImage;

	ImageView endLineImage;

	TextView titleText;

	ImageView arrowImage;

	TextView nameText;

	TextView phoneText;
}
