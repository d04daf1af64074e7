package cn.welleren.customer.task;

import android.content.DialogInterface;

final class ResetPasswordCancelListener implements DialogInterface.OnCancelListener {
    final ResetPasswordTask task;

    ResetPasswordCancelListener(ResetPasswordTask resetPasswordTask) {
        this.task = resetPasswordTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
