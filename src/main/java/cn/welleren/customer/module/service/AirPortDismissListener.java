/*
 * Closes the time picker given at construction on any click, without reading the picked time, so
 * the form's time and fare stay unchanged.
 */
package cn.welleren.customer.module.service;

import android.view.View;

import cn.welleren.customer.view.timerpick.TimePickerDialog;

final class AirPortDismissListener implements View.OnClickListener {

	final AirPortPickActivity activity;
	private final TimePickerDialog timePicker;

	AirPortDismissListener(AirPortPickActivity appContext,
			TimePickerDialog dialog) {
		this.activity = appContext;
		this.timePicker = dialog;
	}

	@Override
	public final void onClick(View v) {
		timePicker.dismiss();
	}

}
