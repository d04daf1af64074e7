/*
 * Starts the navigation engine and tracks it in two flags set by callbacks: engineReady by
 * NaviEngineInitCallback and authPassed by AuthResultListener. A thrown exception or a failed key
 * check calls init again after 3000 ms.
 */
package cn.welleren.customer.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

public final class NaviEngineHelper {

	static boolean engineReady = false;

	static boolean authPassed = false;

	private static BNaviEngineManager.NaviEngineInitListener initListener = new NaviEngineInitCallback();

	public static void init(final Activity activity) {
		try {
			BaiduNaviManager.getInstance().initEngine(activity,
					getSdcardDir(), initListener,
					new AuthResultListener(activity));
		} catch (Exception e) {
			new Handler().postDelayed(new AuthFailTask(activity), 3000);
		}
	}

	private static String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		// When external storage isn't mounted, this null is what initEngine receives as the
		// directory.
		return null;
	}

}
