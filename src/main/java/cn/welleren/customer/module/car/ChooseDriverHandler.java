/*
 * Each message starts one DriverListTaskRef query for the activity's order id and the current user
 * id, and stores the task in activity.listTask. Messages that arrive after the activity has
 * started finishing do nothing.
 */
package cn.welleren.customer.module.car;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.DriverListTaskRef;
import cn.welleren.customer.util.LoginRedirect;

/**
 * 竞价司机轮询: 每条消息发起一次查询, onDriversLoaded 收到结果后 3 秒再发消息.
 */
final class ChooseDriverHandler extends Handler {

	final ChooseDriverActivity activity;

	ChooseDriverHandler(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A closed page stops the polling.
		if (activity.isFinishing()) {
			return;
		}
		activity.listTask = new DriverListTaskRef(activity, activity.orderId, LoginRedirect.getUserId());
		activity.listTask.execute();
	}
}
