package cn.welleren.customer.task;

import android.content.DialogInterface;

final class AddressListCancelListener implements DialogInterface.OnCancelListener {
    final AddressListTask task;

    AddressListCancelListener(AddressListTask addressListTask) {
        this.task = addressListTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
