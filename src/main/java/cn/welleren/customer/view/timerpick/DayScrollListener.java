/*
 * When the day wheel stops scrolling, posts a kind-0 message that PickerHandler handles 500 ms
 * later. Messages posted earlier stay queued and are handled too.
 */
package cn.welleren.customer.view.timerpick;

import android.os.Message;

final class DayScrollListener implements OnScrollListener {
    final TimePickerDialog dialog;

    DayScrollListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollStateChange(int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            dialog.pendingMessage = new PickerMessage(0, dialog.dayPicker);
            Message msg = new Message();
            msg.obj = dialog.pendingMessage;

            dialog.handler.sendMessageDelayed(msg, 500L);
        }
    }
}
