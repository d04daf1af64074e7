package cn.welleren.customer.task;

import android.content.DialogInterface;

final class UpdateUserInfoCancelListener implements DialogInterface.OnCancelListener {
    final UpdateUserInfoTask task;

    UpdateUserInfoCancelListener(UpdateUserInfoTask updateUserInfoTask) {
        this.task = updateUserInfoTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
