/*
 * Closes the coupon history dialog on click and clears the activity's field, so the next button
 * press builds a fresh one.
 */
package cn.welleren.customer.module.center.coupons;

import android.view.View;

final class CouponsDismissListener implements View.OnClickListener {

	final CouponsActivity activity;
	
	CouponsDismissListener(CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		activity.dialog = null;
	}
}
