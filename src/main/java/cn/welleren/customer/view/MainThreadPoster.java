/*
 * Wraps a runnable in a message tagged 1000 and sends it to one shared static handler with a 16 ms
 * delay.
 */
package cn.welleren.customer.view;

import android.os.Handler;
import android.os.Message;

/**
 * 通过消息延迟16毫秒把任务交给处理器执行
 * 
 */
public final class MainThreadPoster {
	private static final Handler handler = new MainThreadHandler();

	/**
	 * 延迟执行任务
	 * @param runnable 延迟执行的任务
	 */
	public static void postToMainThread(Runnable runnable) {
		Message message = new Message();
		message.what = 1000;
		message.obj = runnable;
		handler.sendMessageDelayed(message, 16);
	}
}
