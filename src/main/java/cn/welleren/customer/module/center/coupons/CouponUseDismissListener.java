/*
 * Closes the activity's SimpleCommonDialog on click and clears the field, so the next button press
 * builds a fresh dialog.
 */
package cn.welleren.customer.module.center.coupons;

import android.view.View;

final class CouponUseDismissListener implements View.OnClickListener {
	
	final CouponsUseActivity activity;
	CouponUseDismissListener(CouponsUseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		activity.dialog = null;

	}
}
