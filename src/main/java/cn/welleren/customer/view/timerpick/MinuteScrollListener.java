/*
 * When the minute wheel becomes idle, posts a kind-2 message that PickerHandler handles 500 ms
 * later; each idle event posts its own message.
 */
package cn.welleren.customer.view.timerpick;

import android.os.Message;

final class MinuteScrollListener implements OnScrollListener {
    final TimePickerDialog dialog;

    MinuteScrollListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollStateChange(int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            dialog.pendingMessage = new PickerMessage(2, dialog.minutePicker);
            Message msg = new Message();
            msg.obj = dialog.pendingMessage;

            dialog.handler.sendMessageDelayed(msg, 500L);
        }
    }
}
