/*
 * Handles a tap on one preset amount cell of RechargeActivity, toggling it as the chosen amount
 * and moving the highlight.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;

final class AmountClickListener
	implements View.OnClickListener
{
	final RechargeActivity activity;
	private final int position;
	private final TextView view;

	AmountClickListener(RechargeActivity rechargeactivity, int position, TextView textview)
	{
		activity = rechargeactivity;
		this.position = position;
		view = textview;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.selectedView != null)
		{
			activity.selectedView.setBackgroundResource(R.color.white);
		}
		// Amounts are compared, not views: tapping the chosen amount again sets selectedMoney to 0
		// and leaves every cell white.
		if (activity.moneyOptions[position] == activity.selectedMoney)
		{
			activity.selectedMoney = 0;
		} else
		{
			// The typed amount is cleared first; RechargeWatcher leaves selectedView alone on
			// empty text, so the selection set below survives.
			activity.amountEdit.setText("");
			activity.selectedMoney = activity.moneyOptions[position];
			view.setBackgroundResource(R.drawable.icon_account_sel_bg);
			view.getLayoutParams().width = activity.itemWidth;
			view.getLayoutParams().height = activity.itemHeight;
			activity.selectedView = view;
		}
	}
}
