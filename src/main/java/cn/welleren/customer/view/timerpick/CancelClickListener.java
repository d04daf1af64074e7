/*
 * Default cancel action for TimePickerDialog: a click cancels the dialog this listener was built
 * with.
 */
package cn.welleren.customer.view.timerpick;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    CancelClickListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
