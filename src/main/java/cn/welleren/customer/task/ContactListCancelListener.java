package cn.welleren.customer.task;

import android.content.DialogInterface;

final class ContactListCancelListener implements DialogInterface.OnCancelListener {
    final ContactListTask task;

    ContactListCancelListener(ContactListTask contactListTask) {
        this.task = contactListTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
