// Stand-in for the Baidu push SDK: the receiver base class. It turns the stand-in's broadcasts
// (see PushManager) into the callbacks the app overrides.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Dispatches:
 * <ul>
 * <li>action.RECEIVE with extra method "bind" and error_code, appid, user_id, channel_id,
 * request_id → onBind;</li>
 * <li>action.MESSAGE with extras message_string and custom_content → onMessage;</li>
 * <li>action.notification.CLICK with extras title, description, custom_content →
 * onNotificationClicked.</li>
 * </ul>
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			if ("bind".equals(intent.getStringExtra("method"))) {
				onBind(context, intent.getIntExtra("error_code", 0),
						intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
			}
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title,
			String description, String customContentString);
}
