/*
 * Runs on the dialog's handler for each delayed message the scroll listeners post once a wheel
 * stops. It first builds the whole selection as a "yyyy-MM-dd HH:mm" time through getSelectedText.
 * A time not more than one hour after now resets every wheel. Otherwise the message's kind (0 day,
 * 1 hour, 2 minute) picks which pending index takes the selected one and which text is refreshed.
 */
package cn.welleren.customer.view.timerpick;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.util.DateUtil;

final class PickerHandler extends Handler {
    final TimePickerDialog dialog;

    PickerHandler(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message sent to this handler
     * arrives here, whatever its callback.
     */
    @Override
    public void dispatchMessage(Message msg) {
        long oneHour = 60 * 60 * 1000;
        long selectedTime = DateUtil.parseDate(dialog.getSelectedText(),
                "yyyy-MM-dd HH:mm");
        // a time less than an hour ahead falls back to the earliest selectable time
        if ((selectedTime - System.currentTimeMillis()) <= oneHour) {
            // Resets all three wheels to an hour after the defaults chosen in onCreate (the next
            // ten-minute mark), the next day when that hour passes midnight.
            int hour = (dialog.currentHourIndex + 1) % 24;
            // Example: with a default hour index of 23, hour becomes 0 and day becomes
            // currentDayIndex + 1.
            int day = dialog.currentDayIndex + (hour == 0 ? 1 : 0);
            dialog.dayPicker.setValue(day);
            dialog.dayText = dialog.dayPicker.getDisplayedValue(day);
            dialog.hourPicker.setValue(hour);
            dialog.hourText = dialog.hourPicker
                    .getDisplayedValue(hour);
            dialog.minutePicker
                    .setValue(dialog.currentMinuteIndex);
            dialog.minuteText = dialog.minutePicker
                    .getDisplayedValue(dialog.currentMinuteIndex);
            // Reseeds the selected and pending indices from the reset wheels so that later
            // messages start from them.
            dialog.syncIndices();
        } else {
            // Expects msg.obj to be a PickerMessage, as built by the scroll listeners.
            PickerMessage pickerState = (PickerMessage) msg.obj;
            switch (pickerState.kind) {
            case 0:
                if (dialog.selectedDayIndex != dialog.pendingDayIndex) {
                    dialog.pendingDayIndex = dialog.selectedDayIndex;
                }
                dialog.dayText = pickerState.picker
                        .getDisplayedValue(dialog.pendingDayIndex);
                break;
            case 1:
                if (dialog.selectedHourIndex != dialog.pendingHourIndex) {
                    dialog.pendingHourIndex = dialog.selectedHourIndex;
                }
                dialog.hourText = pickerState.picker
                        .getDisplayedValue(dialog.pendingHourIndex);
                break;
            case 2:
                if (dialog.selectedMinuteIndex != dialog.pendingMinuteIndex) {
                    dialog.pendingMinuteIndex = dialog.selectedMinuteIndex;
                }
                dialog.minuteText = pickerState.picker
                        .getDisplayedValue(dialog.pendingMinuteIndex);
                break;
            }
        }
    }
}
