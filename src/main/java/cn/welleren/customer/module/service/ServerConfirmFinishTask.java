/*
 * Closes ServerConfirmActivity with a fade-in and slide-out-right animation; the transition call
 * must follow finish to apply to this exit.
 */
package cn.welleren.customer.module.service;

final class ServerConfirmFinishTask implements Runnable {

	final ServerConfirmActivity activity;

	ServerConfirmFinishTask(ServerConfirmActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

}
