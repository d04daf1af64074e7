/*
 * Runnable that closes the online payment page by calling its finish method when it runs.
 */
package cn.welleren.customer.module.order;

final class OrderPayOnlineFinishTask implements Runnable {
	final OrderPayOnlinePage activity;
	
	OrderPayOnlineFinishTask(OrderPayOnlinePage activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.finish();
	}
}
