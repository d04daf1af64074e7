/*
 * Handles one pass-through push message after the receiver's delay, but only while a user is
 * logged in. The JSON text is read into an AreaInfo used as a carrier. Flag 10 fills province and
 * city from title and msg, and other flags fill name and code from orderId and actualTotalFee.
 * Flag 7 then starts an OrderDetailTask for that order, flag 10 wakes the screen and shows a
 * notification, and other flags do nothing more. A message that is not JSON or lacks flag is
 * dropped silently.
 */
package cn.welleren.customer.module.push;

import android.content.Context;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.AreaInfo;
import cn.welleren.customer.task.OrderDetailTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.NotificationHelper;
import cn.welleren.customer.util.StringUtils;

import android.os.PowerManager;

import org.json.JSONException;
import org.json.JSONObject;

final class PushMessageTask implements Runnable {
	private final Context context;
	private final String message;
	
	final MyPushMessageReceiver receiver;
	
	PushMessageTask(MyPushMessageReceiver receiver, Context context, String message) {
		this.receiver = receiver;
		this.context = context;
		this.message = message;
	}
	
	public final void run() {
		// Login is checked when the task runs, 500 ms after arrival, not when the message was
		// received.
		boolean isLogged = LoginRedirect.isLoggedIn();
		//如果已经登录，则处理推送消息
		try {
			if (isLogged) {
				JSONObject jsonmsg = new JSONObject(message); // 传入的message是字符串格式
				AreaInfo model = new AreaInfo();
				// getInt throws JSONException when flag is missing or not numeric, which ends the
				// task in the catch below.
				model.level = jsonmsg.getInt("flag");
				if (model.level == 10) {
					// The check searches the whole serialized text, so it also matches the word
					// inside a value; if the key itself is absent, getString throws and the
					// message is dropped by the catch.
					if (jsonmsg.toString().contains("title")) {
						model.province = jsonmsg.getString("title");
					}
					if (jsonmsg.toString().contains("msg")) {
						model.city = jsonmsg.getString("msg");
					}
				} else {
					if (jsonmsg.toString().contains("orderId")) {
						model.name = jsonmsg.getString("orderId");
					}
					if (jsonmsg.toString().contains("actualTotalFee")) {
						// getInt truncates a fractional fee, so 12.5 becomes 12.
						model.code = jsonmsg.getInt("actualTotalFee");
					}
				}
				if (model.level == 7) {
					if (!StringUtils.isEmpty(LoginRedirect
							.getUserId())) {// 是否用户已登陆
						// Passes the order id, user id, fee and the whole model; if orderId or
						// actualTotalFee was absent, name and code keep whatever AreaInfo starts
						// with.
						new OrderDetailTask(model.name, LoginRedirect
								.getUserId(), model.code, model ).execute(new String[0]);
					}
				} else if (model.level == 10) {
					PowerManager pm = (PowerManager)AppSession.getInstance().getContext().getSystemService(Context.POWER_SERVICE);  
					// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, so the notification
					// appears on a lit screen; the lock lets go by itself after 10 s.
					PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
					wakeLock.acquire(10000); 
					// Province and city carry the title and body text that the notification shows.
					NotificationHelper.show(AppSession.getInstance().getContext(), model.province, model.city, false);
				}
			}
		} catch (JSONException ex) {
			//不处理
		}
	}
}
