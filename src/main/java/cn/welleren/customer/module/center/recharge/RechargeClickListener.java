/*
 * Settles the recharge amount from the form and opens the confirmation layer. Typed text takes
 * priority over a selected preset and must pass PhoneValidator.isNumeric; with neither, a toast
 * asks for an amount.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

final class RechargeClickListener
	implements View.OnClickListener
{
	final RechargeActivity activity;

	RechargeClickListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.amountInput = activity.amountEdit.getText().toString();
		if(StringUtils.isNotEmpty(activity.amountInput)){
			if(!PhoneValidator.isNumeric(activity.amountInput)){
				ToastUtil.showToast(activity,"请输入合法的数字");
				return;
			}
			// Integer.parseInt throws NumberFormatException for digits beyond 2147483647; this
			// path has no length limit like RechargeWatcher's.
			activity.rechargeMoney = Integer.parseInt(activity.amountInput);
		}else{
			if(activity.selectedMoney==0){
				ToastUtil.showToast(activity,"请选择或者输入充值金额");
				return;
			}
			activity.rechargeMoney = activity.selectedMoney;
		}
		TextView msgTV = (TextView)activity.findViewById(R.id.msg_layout);
		msgTV.setText("本次充值金额为" + activity.rechargeMoney + "元!");
		// Showing the layer and attaching BlockTouchListener go together; hideMakesureLayout
		// undoes both.
		activity.makesureLayout.setVisibility(View.VISIBLE);
		activity.makesureLayout.setOnTouchListener(new BlockTouchListener(activity));
	}
}
