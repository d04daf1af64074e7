/*
 * Caches the row views found when a row is first inflated, so CouponUseAdapter can reuse the row
 * without calling findViewById again.
 */
package cn.welleren.customer.module.center.coupons;

import android.widget.LinearLayout;
import android.widget.TextView;

final class CouponUseViewHolder {
	TextView useView;
	TextView moneyView;
	LinearLayout itemLayout;
	final CouponUseAdapter adapter;

	CouponUseViewHolder(CouponUseAdapter adapter) {
		this.adapter = adapter;
	}
}
