/*
 * Touch listener that consumes every touch while the host fragment's selection box is visible and
 * lets touches through otherwise, so the view below does not react while the box is open.
 */
package cn.welleren.customer.module.order;

import android.view.MotionEvent;
import android.view.View;

final class OrderTouchVisibleListener implements android.view.View.OnTouchListener {

	final OrderListFragment host;
	
	OrderTouchVisibleListener(OrderListFragment theHost) {
		this.host = theHost;
	}

	public final boolean onTouch(android.view.View v, MotionEvent event) {
		if (host.selectBox.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
}
