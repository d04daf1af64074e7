package cn.welleren.customer.module.service;

import android.view.View;

import cn.welleren.customer.view.timerpick.TimePickerDialog;

final class TimeCancelClickListener implements View.OnClickListener {

    final AirPortSendActivity activity;
    private final TimePickerDialog timePicker;

    TimeCancelClickListener(AirPortSendActivity airPortSendActivity, TimePickerDialog timePickerDialog) {
        this.activity = airPortSendActivity;
        this.timePicker = timePickerDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only closes the picker. No time is sent to timeHandler, and timePickerData is left as
        // it was.
        this.timePicker.dismiss();
    }
}
