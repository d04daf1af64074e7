/*
 * Keeps the ChangePasswordTask whose progress dialog it listens to; onCancel takes no action on
 * that task, so the request keeps running after the dialog is cancelled.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

final class ChangePasswordCancelListener implements DialogInterface.OnCancelListener {
    final ChangePasswordTask task;

    ChangePasswordCancelListener(ChangePasswordTask changePasswordTask) {
        this.task = changePasswordTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
