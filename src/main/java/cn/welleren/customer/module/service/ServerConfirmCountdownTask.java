/*
 * Runs on the Timer's thread; once elapsedSeconds exceeds countdownSeconds it stops the timer and
 * signals statusHandler. With countdownSeconds at 60, progress reaches 61 and the next run ends
 * the countdown.
 */
package cn.welleren.customer.module.service;

import java.util.TimerTask;

/**
 * 订单确认倒计时任务 — 递增 elapsedSeconds 并更新进度，超过 countdownSeconds 时停止计时器并发出通知。
 */
final class ServerConfirmCountdownTask extends TimerTask {

	final ServerConfirmActivity activity;

	ServerConfirmCountdownTask(ServerConfirmActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		if (this.activity.elapsedSeconds > this.activity.countdownSeconds) {
			this.activity.timer.cancel();
			this.activity.statusHandler.sendEmptyMessage(0);
		} else {
			this.activity.elapsedSeconds = this.activity.elapsedSeconds + 1;
			this.activity.progressBar.setProgress(this.activity.elapsedSeconds);
		}
	}
}
