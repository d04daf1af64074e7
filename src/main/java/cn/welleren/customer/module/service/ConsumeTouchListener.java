/*
 * Marks every touch on the view it is attached to as handled by returning true, so the view's own
 * onTouchEvent is not called.
 */
package cn.welleren.customer.module.service;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    private final CityChooseActivity activity;

    ConsumeTouchListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
