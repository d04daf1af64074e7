/*
 * Checks a time chosen in the airport pickup time picker before it reaches the form. The pick is
 * kept on the activity as timePick and okMessage; a time one hour or less away, or ten days or
 * more away, is rejected with a toast and the dialog stays open.
 */
package cn.welleren.customer.module.service;

import android.os.Message;
import android.view.View;

import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.timerpick.TimePickerDialog;

final class AirPortTimeConfirmListener implements View.OnClickListener {

	final AirPortPickActivity activity;
	private final TimePickerDialog timePicker;

	AirPortTimeConfirmListener(AirPortPickActivity appContext, TimePickerDialog dialog) {
		this.activity = appContext;
		this.timePicker = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.okMessage = new Message();
		activity.timePick = timePicker.getResult();
		activity.okMessage.obj = activity.timePick.dateTime;

		long pickupTime = DateUtil.parseDate(activity.okMessage.obj.toString(), "yyyy-MM-dd HH:mm");
		// The limits are 3,600,000 ms and 864,000,000 ms, both inclusive, so at 10:00 a pick of
		// 11:00 is rejected.
		if (pickupTime - System.currentTimeMillis() <= 1000 * 60 * 60) {
			ToastUtil.showToast(activity, "离服务开始不足一小时,请重新选择时间");
			return;
		}
		if (pickupTime - System.currentTimeMillis() >= 1000L * 60 * 60 * 24 * 10) {
			ToastUtil.showToast(activity, "只能下十天内的订单");
			return;
		}

		// A filled-in flight number field routes to showChangeConfirm(1) instead of sending the
		// time, since confirming clears the flight number.
		if (StringUtils.isEmpty(activity.airportNoText.getText().toString())) {
			activity.pendingHandler.sendMessage(activity.okMessage);
		} else {
			activity.showChangeConfirm(1);
		}
		timePicker.dismiss();
	}

}
