/*
 * Pull-to-refresh listener that does not load anything itself; it sends message 0 to the host
 * page's handler.
 */
package cn.welleren.customer.module.order;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ScoreOrderRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final ScoreOrderPage host;
	
	ScoreOrderRefreshListener(ScoreOrderPage theHost) {
		this.host = theHost;
	}

	public final void onRefresh(PullToRefreshBase refreshView) {
		host.handler.sendEmptyMessage(0);
	}
}
