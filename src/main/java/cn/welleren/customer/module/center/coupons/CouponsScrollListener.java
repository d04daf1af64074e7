package cn.welleren.customer.module.center.coupons;

import android.widget.AbsListView;

final class CouponsScrollListener implements AbsListView.OnScrollListener {

	final CouponsActivity activity;
	
	CouponsScrollListener(CouponsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * This is checked only when the scroll state changes. A request goes out when a scroll comes to
	 * rest with the last row visible and endReached is still false, so one drag and fling ask once.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.endReached || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.loadHandler.sendEmptyMessage(0);
		}
	}
}
