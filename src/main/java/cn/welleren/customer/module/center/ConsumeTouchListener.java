/*
 * Consumes every touch by returning true from onTouch, so the view it is set on gets no further
 * touch handling, clicks included.
 */
package cn.welleren.customer.module.center;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final SettingActivity activity;

    ConsumeTouchListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
