/*
 * Keeps the ConfirmOrderTask whose progress dialog it listens to; onCancel takes no action on that
 * task when the dialog is cancelled.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

final class ConfirmOrderCancelListener implements DialogInterface.OnCancelListener {
    final ConfirmOrderTask task;

	ConfirmOrderCancelListener(ConfirmOrderTask confirmOrderTask) {
	    this.task = confirmOrderTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
