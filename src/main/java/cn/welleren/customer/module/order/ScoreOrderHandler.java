/*
 * On any message, starts an OrderScoresTask with the host page's user id, page index, page size,
 * noMore flag and list view.
 */
package cn.welleren.customer.module.order;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.OrderScoresTask;

final class ScoreOrderHandler extends Handler {

	final ScoreOrderPage host;
	
	ScoreOrderHandler(ScoreOrderPage theHost) {
		this.host = theHost;
	}

	public final void handleMessage(Message msg) {
		new OrderScoresTask(host, host.user.userId, host.pageIndex, host.pageSize, host.noMore, host.listView).execute(new String[0]);
	}
}
