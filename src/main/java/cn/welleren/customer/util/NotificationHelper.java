/*
 * Shows one notification per call, with a custom layout holding icon, title, text and time, plus a
 * vibration pattern and a brief screen wake. Each call takes the next
 * WellerenAppliaction.notificationCount as both the notification id and the PendingIntent request
 * code, so notices stack and each tap opens IndexActivity in a new task.
 */
package cn.welleren.customer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.RemoteViews;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.IndexActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 系统通知
 */
public final class NotificationHelper {

	public static void show(Context context, String title,
			String contentText, boolean autoHide) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, title,
				System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notice when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		RemoteViews customBuilder = new RemoteViews(context.getPackageName(),
				R.layout.notification_custom_builder);
		customBuilder.setImageViewResource(R.id.notification_icon,
				R.drawable.ic_launcher);
		customBuilder.setTextViewText(R.id.notification_title, title);
		customBuilder.setTextViewText(R.id.notification_text, contentText);
		GregorianCalendar cal = new GregorianCalendar();
		String amPmIndicator;
		// AM_PM is 0 before noon; the clock stays 24-hour, so 09:30 shows "上午 09:30" and 14:05
		// shows "下午 14:05".
		if (cal.get(Calendar.AM_PM) == 0) {
			amPmIndicator = "上午 ";
		} else {
			amPmIndicator = "下午 ";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		customBuilder.setTextViewText(R.id.timer_title, amPmIndicator
				+ sdf.format(cal.getTimeInMillis()));
		notification.contentView = customBuilder;

		// Android reads this as wait 100 ms, vibrate 600, pause 100, vibrate 600.
		notification.vibrate = new long[] { 100, 600, 100, 600 };
		// Lights the screen for the notice; the lock releases itself after 10000 ms (10 s).
		((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright").acquire(10000);

		Intent intent = new Intent(context, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Incremented before use, so a counter starting at 0 gives the first notification id 1.
		WellerenAppliaction.notificationCount += 1;
		notification.contentIntent = PendingIntent.getActivity(context,
				WellerenAppliaction.notificationCount, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		manager.notify(WellerenAppliaction.notificationCount, notification);
		// This notification is cancelled 2000 ms later.
		if (autoHide) {
			// The count is read now, so a notice shown later within the 2 s isn't the one removed.
			new Handler().postDelayed(new NotificationCanceller(manager, WellerenAppliaction.notificationCount),
					2000);
		}
	}

}
