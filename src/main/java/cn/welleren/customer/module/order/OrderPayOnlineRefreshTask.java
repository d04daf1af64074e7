package cn.welleren.customer.module.order;

/**
 * Switches the online payment page to its empty state when run.
 */
final class OrderPayOnlineRefreshTask implements Runnable {
	final OrderPayOnlinePage activity;
	
	OrderPayOnlineRefreshTask(OrderPayOnlinePage activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.showEmpty();
	}
}
