/*
 * Returns the tapped coupon to the calling screen under "coupons_bean" with result code 600, then
 * closes the activity with a fade-in, slide-right transition.
 */
package cn.welleren.customer.module.center.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.Coupon;

final class CouponUseItemClickListener implements AdapterView.OnItemClickListener {

	final CouponsUseActivity activity;
	
	CouponUseItemClickListener(CouponsUseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coupon coupon = activity.adapter.getCoupon(position);
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putSerializable("coupons_bean", coupon);
		intent.putExtras(bundle);
		// setResult has to come before finish so the result reaches the caller.
		activity.setResult(600, intent);
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

}
