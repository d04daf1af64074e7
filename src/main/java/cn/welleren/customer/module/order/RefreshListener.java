/*
 * Pull-to-refresh listener that sends the fragment's loadHandler another load request, which
 * fetches whatever page number the fragment currently holds.
 */
package cn.welleren.customer.module.order;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener {

    final OrderListFragment fragment;

    RefreshListener(OrderListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onRefresh(PullToRefreshBase refreshView) {
        fragment.loadHandler.sendEmptyMessage(0);
    }
}
