/*
 * Keeps the LoginTask whose progress dialog it listens to; onCancel takes no action on that task.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginTask task;

    LoginCancelListener(LoginTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
