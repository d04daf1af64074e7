/*
 * Keeps itself running through a watchdog: onCreate starts the ConnectionChecker after one second,
 * and onDestroy cancels it and broadcasts the action that ServiceBroadcastReceiver answers by
 * starting a new instance.
 */
package cn.welleren.customer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 服务开启后常驻：被销毁时发送广播重启自身，并定时检查推送连接情况
 */
public class UserService extends Service {

	//看门狗
	Handler handler = new Handler();
	Runnable connectionTask = new ConnectionChecker(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind and the service is only started.
		System.out.println("------------------>start");
		return null;
	}

	@Override
	public void onCreate() {
		handler.postDelayed(connectionTask, 1000L);
		super.onCreate();		
	}

	@Override
	public void onDestroy() {
		// The checker stops with this instance; the restarted one posts its own.
		handler.removeCallbacks(connectionTask);
		sendBroadcast(new Intent("cn.welleren.action.user.service.start"));
		super.onDestroy();
	}

}
