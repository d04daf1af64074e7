/*
 * Calls fullScroll(FOCUS_DOWN) on the activity's formLayout, which must already be set when the
 * task runs.
 */
package cn.welleren.customer.module.service;

import android.widget.ScrollView;

/**
 * 表单滚动任务 — 将 ScrollView 滚动到最底部，确保预约时间等输入项可见。
 */
final class RentalScrollDownTask implements Runnable {

	final RentalActivity activity;

	RentalScrollDownTask(RentalActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		activity.formLayout.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
