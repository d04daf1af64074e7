/*
 * Cancel listener for FlightInfoTask's progress dialog; it holds the task reference and does
 * nothing when the dialog is cancelled.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

/**
 * 航班信息查询对话框取消监听类
 */
final class FlightCancelListener implements DialogInterface.OnCancelListener {
    final FlightInfoTask task;

    /**
     * 航班信息查询对话框取消监听类构造函数
     *
     * @param task  航班信息查询异步类
     */
    FlightCancelListener(FlightInfoTask task) {
        this.task = task;
    }


    /**
     * 当取消对话框时执行
     *
     * @param dialog    对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
