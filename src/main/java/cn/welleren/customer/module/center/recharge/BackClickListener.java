/*
 * Closes RechargeActivity on the back button with the same animation pair its onBackPressed uses.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.View;

final class BackClickListener
	implements View.OnClickListener
{
	final RechargeActivity activity;

	BackClickListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
