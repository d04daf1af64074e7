/*
 * Closes the time picker on any click without reading its result, so departureTime, the time text
 * and the fare are left unchanged.
 */
package cn.welleren.customer.module.service;

import android.view.View;

import cn.welleren.customer.view.timerpick.TimePickerDialog;

/**
 * 时间选择取消监听器 — 关闭时间选择对话框。
 */
final class RentalDialogDismissListener implements View.OnClickListener {

	final RentalActivity activity;
	private final TimePickerDialog timePicker;

	RentalDialogDismissListener(RentalActivity appContext, TimePickerDialog dialog) {
		this.activity = appContext;
		this.timePicker = dialog;
	}

	@Override
	public final void onClick(View v) {
		timePicker.dismiss();
	}

}
