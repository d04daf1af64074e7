/*
 * Shows the seconds left as countdownSeconds minus elapsedSeconds, never below 1: with a countdown
 * of 30, elapsed 28 shows 2, and elapsed 30 or 31 shows 1.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

final class ServerWaitCountdownHandler extends Handler {

	final ServerWatiActivity activity;

	ServerWaitCountdownHandler(ServerWatiActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		if (activity.countdownSeconds - activity.elapsedSeconds <= 0) {
			activity.timeView.setText("1");
		} else {
			activity.timeView.setText(""+(activity.countdownSeconds - activity.elapsedSeconds));
		}
	}
}
