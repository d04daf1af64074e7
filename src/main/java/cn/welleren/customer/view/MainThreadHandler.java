package cn.welleren.customer.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程处理器: 执行 MainThreadPoster 投递的任务(what 为 1000, obj 为 Runnable)
 * 
 */
final class MainThreadHandler extends Handler {

	MainThreadHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
