package cn.welleren.customer.task;

import android.content.DialogInterface;

final class BalanceCancelListener implements DialogInterface.OnCancelListener {
    final BalanceTask task;

    BalanceCancelListener(BalanceTask balanceTask) {
        this.task = balanceTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
