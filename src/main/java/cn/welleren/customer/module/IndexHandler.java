/*
 * Handler that ignores message contents: every dispatched message starts a new VersionCheckTask
 * for the index activity with no arguments.
 */
package cn.welleren.customer.module;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.VersionCheckTask;

final class IndexHandler extends Handler {
    final IndexActivity indexActivity;
    
    IndexHandler(IndexActivity indexactivity) {
        indexActivity = indexactivity;
    }

    @Override
	public final void dispatchMessage(Message message) {
        (new VersionCheckTask(indexActivity)).execute(new String[0]);
    }
}
