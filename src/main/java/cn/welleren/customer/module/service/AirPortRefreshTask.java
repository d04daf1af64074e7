package cn.welleren.customer.module.service;

/**
 * Calls AirPortPickActivity.initCityData for the activity when it is posted.
 */
final class AirPortRefreshTask implements Runnable{

	final AirPortPickActivity activity;
	
	AirPortRefreshTask(AirPortPickActivity appContext) {
		this.activity = appContext;
	}
	@Override
	public final void run() {
		AirPortPickActivity.initCityData(activity);
		
	}
	
}
