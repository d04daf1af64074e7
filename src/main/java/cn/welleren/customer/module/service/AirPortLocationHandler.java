/*
 * Turns a location fix into an order request: a null LocationResult gets a location-failed toast,
 * otherwise its progress dialog is closed and a CreateOrderTask starts with orderModel,
 * choiceCarButton and the coordinates.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.LocationResult;
import cn.welleren.customer.task.CreateOrderTask;
import cn.welleren.customer.util.ToastUtil;

final class AirPortLocationHandler extends Handler{
	
	final AirPortPickActivity activity;
	
	AirPortLocationHandler(AirPortPickActivity appContext) {
		this.activity = appContext;
	}
	@Override
	public final void dispatchMessage(Message msg) {
		LocationResult task = (LocationResult) msg.obj;
		if(task==null){
			ToastUtil.showToast(activity, "定位失败,请重试");
		}else{
			// Coordinates are passed as "longitude,latitude", so 121.5 and 31.2 become
			// "121.5,31.2".
			if(null!=task.progressDialog&&task.progressDialog.isShowing()){
				task.progressDialog.dismiss();
			}
			(new CreateOrderTask(activity.orderModel, activity,
					activity.choiceCarButton, task.longitude + "," + task.latitude))
					.execute(new String[] {});
		}
		
	}
}
