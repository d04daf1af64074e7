/*
 * Runnable that closes the payment page by calling its finish method.
 */
package cn.welleren.customer.module.order;

final class OrderPayFinishTask implements Runnable {
	final OrderPayPage page;
	
	OrderPayFinishTask(OrderPayPage page) {
		this.page = page;
	}
	
	public void run() {
		page.finish();
	}
}
