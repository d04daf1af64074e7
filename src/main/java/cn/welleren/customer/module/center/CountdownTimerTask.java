/*
 * Timer tick for RegisterCodeActivity's countdown: lowers countdownSeconds by one, never below
 * zero, then messages the activity's handler to redraw the timer text.
 */
package cn.welleren.customer.module.center;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

    final RegisterCodeActivity activity;

    CountdownTimerTask(final RegisterCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
