/*
 * Returns false for every touch and consumes nothing, so the view handles touches exactly as it
 * would without a listener.
 */
package cn.welleren.customer.module.service;

import android.view.MotionEvent;
import android.view.View;

final class AirPortTouchListener implements View.OnTouchListener{

	final AirPortPickActivity activity;
	
	AirPortTouchListener(AirPortPickActivity appContext) {
		this.activity = appContext;
	}
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return false;
		
	}
	

}
