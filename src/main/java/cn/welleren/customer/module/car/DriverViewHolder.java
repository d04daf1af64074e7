package cn.welleren.customer.module.car;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a driver row's views in the row's tag.
 */
final class DriverViewHolder {

	TextView nameText, carText;
	ImageView checkImage;
}
