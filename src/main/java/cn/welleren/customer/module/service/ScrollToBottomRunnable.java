/*
 * Scrolls formScroll on the time handler's activity to its bottom; AirPortSendTimeHandler posts it
 * 500 ms after a valid time.
 */
package cn.welleren.customer.module.service;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {
    final AirPortSendTimeHandler timeHandler;

    ScrollToBottomRunnable(AirPortSendTimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }

    @Override
    public final void run() {
        timeHandler.activity.formScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
