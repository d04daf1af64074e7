/*
 * Holds the seven child views of one coupons_list row, found once on inflation and kept in the
 * row's tag for reuse.
 */
package cn.welleren.customer.module.center.coupons;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * CouponsAdapter列表项的ViewHolder。
 *
 */
final class CouponViewHolder {
	LinearLayout itemLayout;
	LinearLayout leftLayout;
	TextView timeView;
	TextView feeView;
	TextView unitView;
	TextView nameView;
	TextView statusView;
	final CouponsAdapter adapter;
	CouponViewHolder(CouponsAdapter adapter) {
		this.adapter = adapter;
	}
}
