/*
 * Day wheel change listener: records the new index and its displayed date text on the dialog at
 * once.
 */
package cn.welleren.customer.view.timerpick;

final class DayChangeListener implements OnValueChangeListener {
    final TimePickerDialog dialog;

    DayChangeListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(int index) {
        dialog.selectedDayIndex = index;
        dialog.dayText = dialog.dayPicker
                .getDisplayedValue(index);
    }
}
