package cn.welleren.customer.module.center;

/**
 * Posted by cancelCountdown after a successful registration: logs the new user in.
 */
final class ResendDelayTask implements Runnable {

	final RegisterCodeActivity activity;

	ResendDelayTask(final RegisterCodeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loginOrStartPush();
	}
}
