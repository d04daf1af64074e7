/*
 * Touch listener for a ChooseDriverActivity view that never consumes the event: returning false
 * lets the view's own touch handling run.
 */
package cn.welleren.customer.module.car;

import android.view.MotionEvent;
import android.view.View;

final class ConfirmTouchListener implements View.OnTouchListener {

	final ChooseDriverActivity activity;

	ConfirmTouchListener(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
