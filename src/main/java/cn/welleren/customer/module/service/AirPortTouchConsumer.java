/*
 * Returns true for every touch, which consumes it, so the view's own handling, such as clicks,
 * never sees it.
 */
package cn.welleren.customer.module.service;

import android.view.MotionEvent;
import android.view.View;

final class AirPortTouchConsumer implements View.OnTouchListener{

	final AirPortPickActivity activity;
	AirPortTouchConsumer(AirPortPickActivity appContext) {
		this.activity = appContext;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		return true;
	}

}
