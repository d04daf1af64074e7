/*
 * Checks the time from the picker and sends it to the activity's timeHandler only when it lies
 * more than one hour and less than ten days ahead; otherwise a toast explains the limit.
 */
package cn.welleren.customer.module.service;

import android.os.Message;
import android.view.View;

import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.timerpick.TimePickerDialog;

final class TimeConfirmClickListener implements View.OnClickListener {
    final AirPortSendActivity activity;
    private final TimePickerDialog timePicker;

    TimeConfirmClickListener(AirPortSendActivity airPortSendActivity, TimePickerDialog timePickerDialog) {
        this.activity = airPortSendActivity;
        this.timePicker = timePickerDialog;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        // timePickerData is stored before the check, so a rejected time still replaces the
        // activity's last picker result.
        activity.timePickerData = this.timePicker.getResult();
        message.obj = activity.timePickerData.dateTime;
        // The time is sent to timeHandler only once it is checked. The dialog stays open when
        // the time is one hour or less ahead.
        long timestamp = DateUtil.parseDate(message.obj.toString(), "yyyy-MM-dd HH:mm");
        if(timestamp - System.currentTimeMillis() <= 3600000L) {
            ToastUtil.showToast(activity, "离服务开始不足一小时,请重新选择时间");
        } else {
            // 864000000 ms is ten days. A time two hours ahead (7200000 ms) passes both checks and
            // is sent, while one eleven days ahead is refused.
            if(timestamp - System.currentTimeMillis() >= 864000000L) {
                ToastUtil.showToast(activity, "只能下十天内的订单");
            } else {
                activity.timeHandler.sendMessage(message);
                this.timePicker.dismiss();
            }
        }
    }
}
