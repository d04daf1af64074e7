/*
 * Restarts UserService when it receives the start action that UserService itself broadcasts from
 * onDestroy; other actions are ignored.
 */
package cn.welleren.customer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welleren.customer.app.AppSession;

/**
 * 服务挂掉以后，通过该广播重启服务
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("cn.welleren.action.user.service.start")){
			// Uses the application context from AppSession, not the receiver's own context.
			Intent service = new Intent(AppSession.getInstance().getContext(), UserService.class);
			AppSession.getInstance().getContext().startService(service);
		}

	}

}
