package cn.welleren.customer.module.center.invoice;

import android.widget.AbsListView;

import cn.welleren.customer.util.ToastUtil;

final class InvoiceScrollListener implements AbsListView.OnScrollListener {
	final InvoiceActivity activity;

	InvoiceScrollListener(final InvoiceActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
	 * AbsListView, int, int, int)
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on each scroll state change, not per item. A load (and its toast) is requested when a
		// scroll comes to rest with the last row on screen and more pages remain, so one drag and
		// fling ask once.
		if (activity.reachedEnd || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			ToastUtil.showToast(activity, "正在拼命加载中...");
			activity.refreshHandler.sendEmptyMessage(0);
		}
	}
}
