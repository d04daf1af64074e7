package cn.welleren.customer.module.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push bind broadcast ("cn.welleren.baidu.push.start", sent by
 * MyPushMessageReceiver.onBind) to LoginActivity.onNewIntent, where the screen waits for the bind.
 */
final class PushBoundReceiver extends BroadcastReceiver {

	final LoginActivity activity;

	PushBoundReceiver(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		activity.onNewIntent(intent);
	}
}
