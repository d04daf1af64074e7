package cn.welleren.customer.module.center;

import android.os.Handler;
import android.os.Message;

final class CodeHandler extends Handler {

	final RegisterCodeActivity activity;

	CodeHandler(final RegisterCodeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(final Message message) {
		// Shows the seconds left; once the count is down to 1 or below, resend is allowed.
		if (activity.countdownSeconds <= 1) {
			activity.timerView.setText("没有收到验证码?请点击重新发送");
		} else {
			activity.timerView.setText(new StringBuilder().append("接收到验证码大约需要 ").append(activity.countdownSeconds).append("S").toString());
		}
	}
}
