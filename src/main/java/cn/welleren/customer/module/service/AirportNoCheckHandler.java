/*
 * Handles the settle messages sent by PickerSettleListener, keeping the day picker, the selected
 * date and the time label in step. Because dispatchMessage is overridden, every message sent to
 * this handler takes this path.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.view.timerpick.PickerMessage;

final class AirportNoCheckHandler extends Handler {
    private final AirportNoCheckActivity activity;

    AirportNoCheckHandler(AirportNoCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        activity.selectedTime = activity.getDisplayDate();

        // parseDate on a yyyy-MM-dd value gives the start of that day, so today always falls into
        // this branch. A later day also does when its start is within an hour; for example,
        // tomorrow qualifies when it is 23:30 now.
        if (DateUtil.parseDate(activity.selectedTime, "yyyy-MM-dd")
                - System.currentTimeMillis() <= 60 * 60 * 1000) {
            activity.dayPicker.setValue(0);
            activity.selectedDate = activity.dayPicker.getDisplayedValue(0);
        }
        activity.selectedTime = activity.getDisplayDate();
        activity.timeText.setText(activity.selectedTime);
        PickerMessage pickerState = (PickerMessage) msg.obj;
        switch (pickerState.kind) {
            case 0:
                // For kind 0, the index recorded by DaySelectListener becomes dayIndex, and the
                // date is read back from the picker carried in the message.
                if (activity.pendingDayIndex != activity.dayIndex)
                    activity.dayIndex = activity.pendingDayIndex;
                activity.selectedDate = pickerState.picker.getDisplayedValue(activity.dayIndex);
                break;
        }
    }
}
