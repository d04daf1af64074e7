package cn.welleren.customer.task;

import android.content.DialogInterface;

final class AddInvoiceCancelListener implements DialogInterface.OnCancelListener {
    final AddInvoiceTask task;

    AddInvoiceCancelListener(AddInvoiceTask addInvoiceTask) {
        this.task = addInvoiceTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
