/*
 * Runnable that finishes the given order detail page whenever it is run.
 */
package cn.welleren.customer.module.order;

final class FinishRunnable implements Runnable {

	
	final OrderDetailPage page;

	FinishRunnable(OrderDetailPage orderDetailPage) {
		page = orderDetailPage;
	}

	@Override
	public final void run() {
		page.finish();
	}

}
