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
		// Runs on each scroll state change, not per item. A load is requested whenever the last
		// row is on screen at that moment and more pages remain, and the toast shows each time.
		if (activity.reachedEnd) {
			return;
		}
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			ToastUtil.showToast(activity, "正在拼命加载中...");
			activity.refreshHandler.sendEmptyMessage(0);
		}
	}
}
