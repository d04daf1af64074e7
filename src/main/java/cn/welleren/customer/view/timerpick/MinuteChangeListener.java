/*
 * Minute wheel change listener: stores the new index and its displayed text, such as "30分", on the
 * dialog right away.
 */
package cn.welleren.customer.view.timerpick;

final class MinuteChangeListener implements OnValueChangeListener {
    final TimePickerDialog dialog;

    MinuteChangeListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(int index) {
        dialog.selectedMinuteIndex = index;
        dialog.minuteText = dialog.minutePicker
                .getDisplayedValue(index);
    }
}
