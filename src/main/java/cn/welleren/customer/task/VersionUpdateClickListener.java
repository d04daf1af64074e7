/*
 * Starts downloading the update when the user confirms the update dialog. It passes the task's
 * versionInfo URL to a new ApkDownloadTask built with the task's context, then closes the dialog.
 */
package cn.welleren.customer.task;

import android.content.DialogInterface;

/**
 * 版本更新点击监听类
 */
final class VersionUpdateClickListener implements DialogInterface.OnClickListener{

    final VersionCheckTask task;

    /**
     * 版本更新点击监听类构造方法
     *
     * @param task  版本检测异步类
     */
    VersionUpdateClickListener(VersionCheckTask task) {
        this.task = task;
    }


    /**
     * 当点击下载更新时执行
     *
     * @param dialog    对话框
     * @param which     点击
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null when the server reply had no updateUrl; it is passed on as is.
        String url = task.versionInfo.url;
        ApkDownloadTask apkTask = new ApkDownloadTask(task.context);
        apkTask.execute(new String[]{url});
        dialog.dismiss();
    }

}
