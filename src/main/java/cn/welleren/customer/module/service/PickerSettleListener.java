/*
 * Tells AirportNoCheckActivity when the day picker stops scrolling. On the idle state it wraps the
 * picker in a kind-0 PickerMessage, keeps it in dayPickerState, and sends it to updateHandler 500
 * ms later for AirportNoCheckHandler to apply. Other scroll states are ignored.
 */
package cn.welleren.customer.module.service;

import android.os.Message;

import cn.welleren.customer.view.timerpick.OnScrollListener;
import cn.welleren.customer.view.timerpick.PickerMessage;

final class PickerSettleListener implements OnScrollListener {
    private final AirportNoCheckActivity activity;

    PickerSettleListener(AirportNoCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChange(int state) {
        if (state == SCROLL_STATE_IDLE) {
            activity.dayPickerState = new PickerMessage(0, activity.dayPicker);
            Message msg = new Message();
            msg.obj = activity.dayPickerState;
            activity.updateHandler.sendMessageDelayed(msg, 500L);
        }
    }
}
