/*
 * Handles location results for RentalActivity: on null it shows a failure toast; otherwise it
 * closes any open progress dialog and starts a CreateOrderTask with the activity's order data.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.LocationResult;
import cn.welleren.customer.task.CreateOrderTask;
import cn.welleren.customer.util.ToastUtil;

final class RentalLocateHandler extends Handler {

	final RentalActivity activity;

	RentalLocateHandler(RentalActivity activity) {
		this.activity = activity;
	}

	
	// 定位结果返回后用经纬度发起请求
	@Override
	public final void dispatchMessage(Message msg) {
		// Because dispatchMessage itself is overridden, every message sent to this handler arrives
		// here, so obj must hold a LocationResult or null.
		LocationResult task = (LocationResult) msg.obj;
		if (task == null) {
			ToastUtil.showToast(activity, "定位失败,请重试");
		} else {
			if (task.progressDialog != null &&task.progressDialog.isShowing()) {
				task.progressDialog.dismiss();
			}
			// Coordinates are joined longitude first, e.g. 116.4 and 39.9 give "116.4,39.9".
			new CreateOrderTask(activity.orderModel,activity, activity.choiceCarButton,task.longitude + "," + task.latitude).execute();
		}
	}

}
