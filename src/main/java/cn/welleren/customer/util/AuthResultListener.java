/*
 * Receives the map key check result from the navigation engine: status 0 sets
 * NaviEngineHelper.authPassed; any other status clears it, shows the message and retries init
 * after 3000 ms via AuthRetryTask.
 */
package cn.welleren.customer.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

final class AuthResultListener implements LBSAuthManagerListener {

	private final Activity activity;

	AuthResultListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAuthResult(int status, String msg) {
		if (0 == status) {
			NaviEngineHelper.authPassed = true;
		} else {
			msg = "" + msg;

			NaviEngineHelper.authPassed = false;
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

			new Handler().postDelayed(new AuthRetryTask(this, activity),
					3000);
		}
	}
}
