package cn.welleren.customer.module.service;

import android.os.Message;
import android.view.View;

import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.timerpick.TimePickerDialog;

/**
 * 时间选择确认监听器 — 确认出发时间，校验不早于现在+1小时，不超过10天，然后关闭对话框。
 */
final class RentalTimeConfirmListener implements View.OnClickListener {

	final RentalActivity activity;
	private final TimePickerDialog timePicker;

	RentalTimeConfirmListener(RentalActivity appContext, TimePickerDialog dialog) {
		this.activity = appContext;
		this.timePicker = dialog;
	}

	@Override
	public final void onClick(View v) {
		Message msg = new Message();
		activity.timePickerModel = timePicker.getResult();
		msg.obj = activity.timePickerModel.dateTime;

		// The form's departureTime is left to RentalTimeHandler, which sets it from an accepted pick.
		long departureTime = DateUtil.parseDate(msg.obj.toString(), "yyyy-MM-dd HH:mm");
		long timeDiff = departureTime - System.currentTimeMillis();
		// Up to one hour ahead is rejected; 10 days is 864,000,000 ms.
		if (timeDiff <= 1000 * 60 * 60) {
			ToastUtil.showToast(activity, "离服务开始不足一小时,请重新选择时间");
		} else {
			if (departureTime - System.currentTimeMillis() >= 1000L * 60 * 60 * 24 * 10) {
				ToastUtil.showToast(activity, "只能下十天内的订单");
			} else {
				// Only a valid time is sent, and the dialog closes only then, so the user can pick again.
				activity.uiHandler.sendMessage(msg);
				timePicker.dismiss();
			}

		}

	}

}
