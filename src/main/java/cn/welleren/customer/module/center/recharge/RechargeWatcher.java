/*
 * Keeps RechargeActivity's amountInput and rechargeMoney in step with the amount field, and drops
 * the preset highlight once text is typed. Only strings under 10 characters are parsed, so at most
 * nine digits (999999999), which fits in an int.
 */
package cn.welleren.customer.module.center.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import cn.welleren.customer.R;
import cn.welleren.customer.util.StringUtils;

final class RechargeWatcher implements TextWatcher
{
	final RechargeActivity activity;

	RechargeWatcher(RechargeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		activity.amountInput = s.toString();
		if (activity.amountInput.startsWith("0"))
		{
			// replaceFirst drops one zero, and setText calls this method again with the shorter
			// text, so typing "007" ends as "7" after two rounds.
			activity.amountInput = activity.amountInput.replaceFirst("0", "");
			activity.amountEdit.setText(activity.amountInput);
		}
		// An empty field, or text that is not a whole number, leaves rechargeMoney at its last
		// value.
		if (StringUtils.isNumeric(activity.amountInput) && activity.amountInput.length() < 10)
			activity.rechargeMoney = Integer.parseInt(activity.amountInput);

		if (!StringUtils.isEmpty(activity.amountInput))
		{
			// selectedMoney is left as it is; RechargeClickListener prefers typed text anyway.
			if (activity.selectedView != null)
			{
				activity.selectedView.setBackgroundResource(R.color.white);
				activity.selectedView = null;
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
