/*
 * Runnable that submits the chosen driver. With no adapter, or no row selected (selectedPosition
 * still -1), it only shows a toast; otherwise it starts ChooseDriverTask with the order, the user
 * id and the Driver at the selected row.
 */
package cn.welleren.customer.module.car;

import cn.welleren.customer.task.ChooseDriverTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.ToastUtil;

/**
 * 确认选择司机: 提交选中的一行.
 */
final class ConfirmDelayTask implements Runnable {

	final ChooseDriverActivity activity;

	ConfirmDelayTask(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.driverAdapter == null || activity.driverAdapter.selectedPosition < 0) {
			ToastUtil.showToast(activity, "请选择司机");
			return;
		}
		new ChooseDriverTask(activity, activity.orderVo, activity.orderId, LoginRedirect.getUserId(),
				activity.driverAdapter.getItemAt(activity.driverAdapter.selectedPosition)).execute();
	}
}
