/*
 * Timer tick for the login countdown: each run lowers countdown by one, never below zero, then
 * sends an empty message to the activity's handler, which updates the button.
 */
package cn.welleren.customer.module.center;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

    final LoginNewActivity activity;

    CountdownTask(final LoginNewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.countdown > 0) {
            activity.countdown--;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
