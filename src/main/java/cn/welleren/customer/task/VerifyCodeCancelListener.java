package cn.welleren.customer.task;

import android.content.DialogInterface;

final class VerifyCodeCancelListener implements DialogInterface.OnCancelListener {
    final VerifyCodeTask task;

    VerifyCodeCancelListener(VerifyCodeTask verifyCodeTask) {
        this.task = verifyCodeTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
