/*
 * Each run first asks statusHandler to redraw, then counts one more step. With countdownSeconds at
 * 30 it counts up to 31, and the next run redraws once more and cancels the timer.
 */
package cn.welleren.customer.module.service;

import java.util.TimerTask;

final class ServerWaitCountdownTask extends TimerTask {

	final ServerWatiActivity activity;

	ServerWaitCountdownTask(ServerWatiActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		this.activity.statusHandler.sendEmptyMessage(0);
		if (this.activity.elapsedSeconds <= this.activity.countdownSeconds) {
			this.activity.elapsedSeconds = this.activity.elapsedSeconds + 1;
		} else {
			this.activity.timer.cancel();
		}
	}
}
