package cn.welleren.customer.task;

import android.content.DialogInterface;

final class AddContactCancelListener implements DialogInterface.OnCancelListener {
    final AddContactTask task;

    AddContactCancelListener(AddContactTask addContactTask) {
        this.task = addContactTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
