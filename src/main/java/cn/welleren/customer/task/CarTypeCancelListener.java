package cn.welleren.customer.task;

import android.content.DialogInterface;

/**
 * 取消对话框监听类 车型对话框
 */
final class CarTypeCancelListener implements DialogInterface.OnCancelListener {

    final CarTypeTask task;

    /**
     * 取消对话框监听类 车型对话框 构造方法
     *
     * @param task 车型异步类
     */
    CarTypeCancelListener(CarTypeTask task) {
        this.task = task;
    }

    /**
     * 当取消对话框时执行
     *
     * @param dialog 对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
    }

}
