/*
 * Holds the subviews of one order row so a recycled row skips findViewById; stored as the row's
 * tag.
 */
package cn.welleren.customer.module.order;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	final OrderListAdapter owner;
    ImageView lineBg;
    TextView statusView;
	TextView typeView;
	TextView timeView;
	TextView amountView;
	TextView orderStatusView;
	ViewHolder(OrderListAdapter orderListAdapter) {
		owner = orderListAdapter;
	}

}
