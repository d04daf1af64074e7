/*
 * When the hour wheel becomes idle, posts a kind-1 message for PickerHandler after 500 ms, which
 * may reset the whole selection if it is within an hour of now.
 */
package cn.welleren.customer.view.timerpick;

import android.os.Message;

final class HourScrollListener implements OnScrollListener {
    final TimePickerDialog dialog;

    HourScrollListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollStateChange(int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            dialog.pendingMessage = new PickerMessage(1, dialog.hourPicker);
            Message msg = new Message();
            msg.obj = dialog.pendingMessage;

            dialog.handler.sendMessageDelayed(msg, 500L);
        }
    }
}
