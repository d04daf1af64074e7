package cn.welleren.customer.task;

import android.content.DialogInterface;

final class RechargeCancelListener implements DialogInterface.OnCancelListener {
    final RechargeTask task;

    RechargeCancelListener(RechargeTask rechargeTask) {
        this.task = rechargeTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
