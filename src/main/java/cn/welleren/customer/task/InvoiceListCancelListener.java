package cn.welleren.customer.task;

import android.content.DialogInterface;

final class InvoiceListCancelListener implements DialogInterface.OnCancelListener {
    final InvoiceListTask task;

    InvoiceListCancelListener(InvoiceListTask invoiceListTask) {
        this.task = invoiceListTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
