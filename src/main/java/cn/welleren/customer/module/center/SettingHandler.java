/*
 * Starts a new VersionCheckTask for the setting activity on each message, whatever its what code,
 * so two messages start two checks; overriding dispatchMessage also means a posted Runnable is not
 * run.
 */
package cn.welleren.customer.module.center;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.VersionCheckTask;

final class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(final SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(final Message message) {
        new VersionCheckTask(activity).execute(new String[0]);
    }
}
