package cn.welleren.customer.task;

import android.content.DialogInterface;

final class CouponListCancelListener implements DialogInterface.OnCancelListener {
    final CouponListTask task;

    CouponListCancelListener(CouponListTask couponListTask) {
        this.task = couponListTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
