/*
 * Scrolls the activity's formLayout ScrollView to its bottom when run; formLayout must be set
 * before the task runs.
 */
package cn.welleren.customer.module.service;

import android.widget.ScrollView;

final class AirPortScrollDownTask implements Runnable {
	
	final AirPortPickActivity activity;
	
	AirPortScrollDownTask(AirPortPickActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void run() {
		activity.formLayout.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
