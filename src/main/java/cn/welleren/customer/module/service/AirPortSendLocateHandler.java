/*
 * Receives a location result, closes its loading dialog and starts CreateOrderTask with the
 * activity's order request, its car button and the position as a "longitude,latitude" string. A
 * null result only shows a retry toast, and no order is sent.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.LocationResult;
import cn.welleren.customer.task.CreateOrderTask;
import cn.welleren.customer.util.ToastUtil;

/**
 * 机场派车定位结果处理Handler
 */
final class AirPortSendLocateHandler extends Handler {
    /**
     * 宿主Activity
     */
    final AirPortSendActivity activity;

    /**
     * @param airPortSendActivity 宿主Activity
     */
    AirPortSendLocateHandler(AirPortSendActivity airPortSendActivity) {
        this.activity = airPortSendActivity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // msg.obj must be a LocationResult or null; any other type fails this cast.
        LocationResult locationTask = (LocationResult) msg.obj;
        if(locationTask == null) {
            ToastUtil.showToast(activity, "定位失败,请重试");
            return;
        }
        // 关闭定位的loading view
        if(locationTask.progressDialog != null && locationTask.progressDialog.isShowing()) {
            locationTask.progressDialog.dismiss();
        }

        // 定位到位置在发送订单
        new CreateOrderTask(activity.orderRequest, activity,
                activity.choiceCarButton, locationTask.longitude + "," + locationTask.latitude).execute();
    }
}
