/*
 * Touch listener for the order list fragment that always returns false, so every touch passes on
 * to the view's own handling.
 */
package cn.welleren.customer.module.order;

import android.view.MotionEvent;
import android.view.View;

final class OrderNoopTouchListener implements View.OnTouchListener {
	final OrderListFragment host;
	
	OrderNoopTouchListener(OrderListFragment theHost) {
		this.host = theHost;
	}
	

	public final boolean onTouch(android.view.View v, MotionEvent event) {
		return false;
	}
}
