/*
 * When the dialog it is set on is cancelled, cancels the activity's progress dialog and also stops
 * the code countdown through clearTimer.
 */
package cn.welleren.customer.module.center;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginNewActivity activity;

    LoginCancelListener(final LoginNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.progressDialog.cancel();
        activity.clearTimer();
    }

}
