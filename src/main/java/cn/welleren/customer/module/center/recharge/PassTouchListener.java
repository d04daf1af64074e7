/*
 * Returns false so touches on the view are not consumed; hideMakesureLayout puts it on the
 * confirmation layer in place of BlockTouchListener.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.MotionEvent;
import android.view.View;

final class PassTouchListener
	implements android.view.View.OnTouchListener
{
	final RechargeActivity activity;

	PassTouchListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		return false;
	}
}
