/*
 * Posted by NotificationHelper.show when autoHide is set; run cancels the notification with the id
 * captured at construction.
 */
package cn.welleren.customer.util;

import android.app.NotificationManager;

/**
 * Cancels the notification it was made for.
 */
final class NotificationCanceller implements Runnable {

	private final NotificationManager manager;
	private final int id;

	NotificationCanceller(NotificationManager managerParam, int id) {
		manager = managerParam;
		this.id = id;
	}

	@Override
	public final void run() {
		manager.cancel(id);
	}

}
