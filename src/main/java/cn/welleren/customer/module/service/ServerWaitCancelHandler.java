/*
 * Cancels the waiting order: every message dispatched to this handler, whatever its contents,
 * starts a CancelOrderTask for the activity's orderId and the logged-in user.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.CancelOrderTask;
import cn.welleren.customer.util.LoginRedirect;

/**
 * 超时处理器 — 提交取消订单请求。
 */
final class ServerWaitCancelHandler extends Handler {

	final ServerWatiActivity activity;

	ServerWaitCancelHandler(ServerWatiActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		(new CancelOrderTask(activity, activity.orderId, LoginRedirect.getUserId())).execute(new String[] {});
	}
}
