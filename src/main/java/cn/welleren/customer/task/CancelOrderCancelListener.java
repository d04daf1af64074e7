/*
 * Keeps the CancelOrderTask whose progress dialog it listens to; onCancel takes no action on that
 * task, so cancelling the dialog leaves the request running.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

final class CancelOrderCancelListener implements DialogInterface.OnCancelListener {
    final CancelOrderTask task;

    CancelOrderCancelListener(CancelOrderTask cancelorderTask) {
        this.task = cancelorderTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
