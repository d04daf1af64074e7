package cn.welleren.customer.task;

import android.content.DialogInterface;

final class RegisterVerifyCancelListener implements DialogInterface.OnCancelListener {
    final RegisterVerifyTask task;

    RegisterVerifyCancelListener(RegisterVerifyTask registerVerifyTask) {
        this.task = registerVerifyTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
