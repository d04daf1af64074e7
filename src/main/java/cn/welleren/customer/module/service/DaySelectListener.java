/*
 * Tracks day-picker changes: it records the new index as pending and sets selectedDate at once
 * from the picker's text for that index. AirportNoCheckHandler commits the index later.
 */
package cn.welleren.customer.module.service;

import cn.welleren.customer.view.timerpick.OnValueChangeListener;

final class DaySelectListener implements OnValueChangeListener {
    private final AirportNoCheckActivity activity;

    DaySelectListener(AirportNoCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(int day) {
        activity.pendingDayIndex = day;
        activity.selectedDate = activity.dayPicker.getDisplayedValue(day);
    }
}
