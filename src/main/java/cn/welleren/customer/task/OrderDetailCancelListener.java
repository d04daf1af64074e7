/*
 * Keeps the OrderDetailTask whose progress dialog it listens to; onCancel takes no action on that
 * task.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

final class OrderDetailCancelListener implements DialogInterface.OnCancelListener {
    final OrderDetailTask task;

	OrderDetailCancelListener(OrderDetailTask orderDetailTask) {
	    this.task = orderDetailTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
