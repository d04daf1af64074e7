package cn.welleren.customer.module.service;

/**
 * Calls RentalActivity.loadInitialData for the activity, for use with a Handler post or postDelayed.
 */
final class RentalRefreshTask implements Runnable {

	final RentalActivity activity;

	RentalRefreshTask(RentalActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		RentalActivity.loadInitialData(activity);
	}
}
