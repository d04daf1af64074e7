/*
 * Runnable that finishes the choose-driver activity, then sets a fade-in and slide-out-right
 * transition so the exit does not use the default animation.
 */
package cn.welleren.customer.module.car;

/**
 * Closes the page after the cancel toast.
 */
final class OrderCancelDelayTask implements Runnable {

	final ChooseDriverActivity activity;

	OrderCancelDelayTask(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
