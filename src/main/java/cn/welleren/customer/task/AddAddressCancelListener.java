package cn.welleren.customer.task;

import android.content.DialogInterface;

final class AddAddressCancelListener implements DialogInterface.OnCancelListener {
    final AddAddressTask task;

    AddAddressCancelListener(AddAddressTask addAddressTask) {
        this.task = addAddressTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
