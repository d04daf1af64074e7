package cn.welleren.customer.module.order;

/**
 * Has the online payment page ask the server again for the payment's state when run.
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
