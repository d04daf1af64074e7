package cn.welleren.customer.module.service;

/**
 * Calls delayedRefresh on the activity when it is posted.
 */
final class AirPortRefreshTask implements Runnable{

	final AirPortPickActivity activity;
	
	AirPortRefreshTask(AirPortPickActivity appContext) {
		this.activity = appContext;
	}
	@Override
	public final void run() {
		activity.delayedRefresh();
		
	}
	
}
