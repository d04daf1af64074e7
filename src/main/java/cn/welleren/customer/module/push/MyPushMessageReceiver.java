/*
 * Receives callbacks from the Baidu push SDK. A successful bind records the bound flag, stores the
 * push user and channel ids in the app session and sends a start broadcast. A successful unbind
 * clears that flag. A pass-through message is logged and dropped if the same text was stored
 * before; otherwise it is saved. If no running task of the app is found, the app is launched, and
 * after 500 ms the message goes to PushMessageTask. The tag callbacks only log their results, and
 * the notification callbacks do nothing.
 */
package cn.welleren.customer.module.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.LabelValue;
import cn.welleren.customer.model.PushLog;
import cn.welleren.customer.util.BindFlagStore;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

/**
 * Push消息处理receiver。onBind用来处理startWork返回值；
 *onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 *onNotificationArrived、onNotificationClicked在通知到达、点击时回调；
 *onUnbind是stopWork接口的返回值回调
 *
 *返回值中的errorCode为0表示成功。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/**
	 * The log tag is the simple class name, MyPushMessageReceiver.
	 */
	public static final String logTag = MyPushMessageReceiver.class
			.getSimpleName();
	boolean registered = true;

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 * @param errorCode
	 * @param appid
	 * @param userId
	 * @param channelId
	 * @param requestId
	 */

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(logTag, responseString);
		// Only a successful bind stores the ids and sends the broadcast; any other code only
		// records the flag as unbound.
		if (errorCode == 0) {
			BindFlagStore.setBound(context, true);
			// Packs the push userId and channelId into one LabelValue, stored in the session under
			// the key MobileInfoModel.
			LabelValue value = new LabelValue(userId, channelId);
			AppSession.getInstance().putObject(value, "MobileInfoModel");
			// The broadcast action cn.welleren.baidu.push.start tells receivers registered for it
			// that the push binding has succeeded.
			Intent startIntent = new Intent("cn.welleren.baidu.push.start");
			AppSession.getInstance().getContext().sendBroadcast(startIntent);
		} else {
			BindFlagStore.setBound(context, false);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(final Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(logTag, messageString);

		final DatabaseManager dbManager = AppSession.getInstance()
				.getDbHelper();
		// Duplicates are detected by the whole message text: a message already in the push log is
		// ignored, so a repeated delivery triggers neither the launch nor the delayed task.
		if (PushLog.exists(message, dbManager.database)) {
			return;
		} else {
			PushLog pushLog = new PushLog(message);
			PushLog.save(dbManager.database, pushLog);
		}
		// 判断当前APP 否在前台
		boolean appIsRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> recentTask = activityManager.getRunningTasks(100);// 至多获取100个运行的task
		// The app counts as running when some task has both its top and base activity in this
		// package; a task that only has one of them there does not count.
		for (ActivityManager.RunningTaskInfo task : recentTask) {
			if (task.topActivity.getPackageName().equals("cn.welleren.customer")
					&& task.baseActivity.getPackageName().equals(
							"cn.welleren.customer")) {
				appIsRunning = true;
				break;
			}
		}
		// If no such task is found, the package's launch activity is started, so the app is up
		// before the delayed task handles the message.
		if (!appIsRunning) {
			PackageManager pm = context.getPackageManager();
			Intent launchIntent = pm
					.getLaunchIntentForPackage("cn.welleren.customer");
			context.startActivity(launchIntent);
		}

		// 延迟500ms后处理消息内容
		Handler handler = new Handler();
		// The Handler is bound to the Looper of the thread running onMessage; 500 ms later it runs
		// PushMessageTask with the same context and raw message.
		Runnable task = new PushMessageTask(this, context, message);
		handler.postDelayed(task, 500);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给请求的ID
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(logTag, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(logTag, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the other tag callbacks, this log line leaves out requestId.
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(logTag, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(logTag, responseString);
		// A failed unbind leaves the stored bound flag unchanged.
		if (errorCode == 0) {
			BindFlagStore.setBound(context, false);
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
	}
}
