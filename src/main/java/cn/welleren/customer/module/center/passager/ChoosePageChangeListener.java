/*
 * Keeps the tab header and data in step with swipes: each selected page moves the indicator
 * through switchTab and asks the handler to fill that page.
 */
package cn.welleren.customer.module.center.passager;

import android.support.v4.view.ViewPager;

final class ChoosePageChangeListener implements ViewPager.OnPageChangeListener {
	final ChooseActivity activity;

	ChoosePageChangeListener(final ChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int n) {
	}

	@Override
	public final void onPageScrolled(final int n, final float n2, final int n3) {
	}

	@Override
	public final void onPageSelected(final int position) {
		activity.switchTab(position);
		activity.handler.sendEmptyMessage(position);
	}
}
