// Stand-in for the Baidu push SDK: binding is played on the device. startWork (and resumeWork
// once work was started) tells the app's PushMessageReceiver onBind with ids kept per install;
// no message arrives unless something sends the MESSAGE broadcast itself.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * The bind result is an explicit-package broadcast (action RECEIVE, method "bind"), so it arrives
 * later, as the SDK's does. userId and channelId are random digits made once and kept in the
 * app's SharedPreferences "standin_push", with the appid (the api key given to startWork).
 */
public class PushManager {

	private static final String PREFS = "standin_push";

	private static final Random RANDOM = new Random();

	/** Whether push work runs in this process. */
	private static boolean working = false;

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("appid", apiKey).commit();
		working = true;
		bind(context);
	}

	/** Binds again if work was started once on this install; else does nothing. */
	public static void resumeWork(Context context) {
		if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("appid")) {
			working = true;
			bind(context);
		}
	}

	public static boolean isConnected(Context context) {
		return working;
	}

	public static boolean isPushEnabled(Context context) {
		return working;
	}

	private static void bind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			prefs.edit().putString("user_id", digits(18)).putString("channel_id", digits(19))
					.commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "bind");
		intent.putExtra("error_code", 0);
		intent.putExtra("appid", prefs.getString("appid", null));
		intent.putExtra("user_id", prefs.getString("user_id", null));
		intent.putExtra("channel_id", prefs.getString("channel_id", null));
		intent.putExtra("request_id", digits(10));
		context.sendBroadcast(intent);
	}

	/** n random digits, the first not 0. */
	private static String digits(int n) {
		StringBuilder sb = new StringBuilder().append(1 + RANDOM.nextInt(9));
		while (sb.length() < n) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
