/*
 * Starts a new AcceptOrderStateTask for the activity's orderId each time it runs, so the task can
 * be posted repeatedly.
 */
package cn.welleren.customer.module.service;

import cn.welleren.customer.task.AcceptOrderStateTask;

final class ServerConfirmOrderTask implements Runnable {

	final ServerConfirmActivity activity;

	ServerConfirmOrderTask(ServerConfirmActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		(new AcceptOrderStateTask(activity, activity.orderId)).execute(new String[] {});
	}
}
