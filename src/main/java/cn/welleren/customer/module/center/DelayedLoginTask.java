package cn.welleren.customer.module.center;

/**
 * Posted by cancelCountdown after a successful registration: logs the new user in.
 */
final class DelayedLoginTask implements Runnable {

	final RegisterCodeActivity activity;

	DelayedLoginTask(final RegisterCodeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loginOrStartPush();
	}
}
