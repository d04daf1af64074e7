/*
 * Each run sends the current count as arg1 and then increments it. When the count reaches
 * maxWaitSeconds the timer is cancelled, but that run's message still goes out, so the last value
 * sent is maxWaitSeconds.
 */
package cn.welleren.customer.module.car;

import java.util.TimerTask;

/**
 * 选车倒计时: 每秒把已等待的秒数发给 timerHandler, 到 maxWaitSeconds 停止计时器.
 */
final class DriverRefreshTimerTask extends TimerTask {

	final ChooseDriverActivity activity;
	private int seconds = 0;

	DriverRefreshTimerTask(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (seconds >= activity.maxWaitSeconds) {
			activity.timer.cancel();
		}
		activity.timerHandler.obtainMessage(0, seconds, 0).sendToTarget();
		seconds++;
	}
}
