/*
 * Hour wheel change listener: stores the new index and its displayed text, such as "09点", on the
 * dialog.
 */
package cn.welleren.customer.view.timerpick;

final class HourChangeListener implements OnValueChangeListener {
    final TimePickerDialog dialog;

    HourChangeListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(int index) {
        dialog.selectedHourIndex = index;
        dialog.hourText = dialog.hourPicker
                .getDisplayedValue(index);
    }
}
