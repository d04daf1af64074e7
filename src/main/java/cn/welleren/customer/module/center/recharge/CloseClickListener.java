/*
 * Hides the recharge confirmation layer through RechargeActivity.hideMakesureLayout when the close
 * button is tapped.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.View;

final class CloseClickListener
	implements android.view.View.OnClickListener
{
	final RechargeActivity activity;

	CloseClickListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.hideMakesureLayout();
	}
}
