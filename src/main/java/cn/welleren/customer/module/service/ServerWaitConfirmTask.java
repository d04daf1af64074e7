/*
 * Starts a new AcceptOrderStateTask for ServerWatiActivity's orderId on each run, in the same way
 * as ServerConfirmOrderTask.
 */
package cn.welleren.customer.module.service;

import cn.welleren.customer.task.AcceptOrderStateTask;

final class ServerWaitConfirmTask implements Runnable{

	final ServerWatiActivity activity;
	
	ServerWaitConfirmTask(ServerWatiActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		(new AcceptOrderStateTask(activity, activity.orderId)).execute(new String[]{});

	}
	
}
