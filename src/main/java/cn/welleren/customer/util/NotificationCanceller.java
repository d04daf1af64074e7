package cn.welleren.customer.util;

import android.app.NotificationManager;

import cn.welleren.customer.app.WellerenAppliaction;

/**
 * Cancels whatever pendingCount holds when it runs, not the id current when it was scheduled.
 */
final class NotificationCanceller implements Runnable {

	private final NotificationManager manager;

	NotificationCanceller(NotificationManager managerParam) {
		manager = managerParam;
	}

	@Override
	public final void run() {
		manager.cancel(WellerenAppliaction.pendingCount);
	}

}
