package cn.welleren.customer.module.center;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {

	final LoginNewActivity activity;
	
	CountdownHandler(final LoginNewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void dispatchMessage(final Message message) {
		// At zero the timer stops, the counter resets to 120 and the button is enabled again.
		// Otherwise it shows the seconds left, e.g. "57s重试".
		if (activity.countdown <= 0) {
			activity.clearTimer();
		} else {
			activity.getCodeBtn.setText(new StringBuilder().append(activity.countdown).append("s重试").toString());
		}
	}
}
