/*
 * Leaves every touch unconsumed by returning false from onTouch, so the view still handles it
 * itself, clicks included.
 */
package cn.welleren.customer.module.center;

import android.view.MotionEvent;
import android.view.View;

final class PassTouchListener implements View.OnTouchListener {
    final SettingActivity activity;

    PassTouchListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }
}
