/*
 * Cancels the version-check task when its progress dialog is cancelled and tells the user by
 * toast. cancel(true) may interrupt the worker, and AsyncTask then calls onCancelled instead of
 * onPostExecute.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

import cn.welleren.customer.util.ToastUtil;

/**
 * 版本检测对话框取消监听类
 */
final class VersionCancelListener implements DialogInterface.OnCancelListener {

    final VersionCheckTask task;

    /**
     * 版本检测对话框取消监听类构造函数
     *
     * @param task  版本检测异步类
     */
    VersionCancelListener(VersionCheckTask task) {
        this.task = task;
    }


    /**
     * 当取消对话框时执行
     *
     * @param dialog    对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
        ToastUtil.showToast(task.context, "您取消了操作...");
    }

}
