/*
 * Moves the progress bar to the waited seconds in arg1. It shows a timeout toast once arg1 reaches
 * maxWaitSeconds, which with DriverRefreshTimerTask's counts happens on the last message.
 */
package cn.welleren.customer.module.car;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.util.ToastUtil;

/**
 * 选车倒计时显示: arg1 为已等待的秒数.
 */
final class TimerDriverHandler extends Handler {

	final ChooseDriverActivity activity;

	TimerDriverHandler(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.progressBar.setProgress(msg.arg1);
		if (msg.arg1 >= activity.maxWaitSeconds) {
			ToastUtil.showToast(activity, "等待超时,暂无司机应答");
		}
	}
}
