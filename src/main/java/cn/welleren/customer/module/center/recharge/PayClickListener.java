/*
 * Starts the recharge from the pay button. It refuses with a toast while the payment method is
 * unchecked, and otherwise runs RechargeTask with the activity, accountId and the already
 * confirmed rechargeMoney.
 */
package cn.welleren.customer.module.center.recharge;

import android.view.View;

import cn.welleren.customer.task.RechargeTask;
import cn.welleren.customer.util.ToastUtil;

final class PayClickListener
	implements android.view.View.OnClickListener
{
	final RechargeActivity activity;

	PayClickListener(RechargeActivity rechargeactivity)
	{
		activity = rechargeactivity;
	}

	@Override
	public final void onClick(View view)
	{
		if(!activity.zhifubaoChecked){
			ToastUtil.showToast(activity,"请选择支付方式");
			return;
		}
		//充值
		new RechargeTask(activity,activity.accountId,activity.rechargeMoney).execute();
	}
}
