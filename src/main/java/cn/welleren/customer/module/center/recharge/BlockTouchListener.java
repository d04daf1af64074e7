/*
 * Consumes every touch on the view it is attached to; RechargeClickListener sets it on the
 * confirmation layer while shown so touches do not pass to the views beneath.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener
	implements android.view.View.OnTouchListener
{
	final RechargeActivity activity;

	BlockTouchListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		return true;
	}
}
