/*
 * On each broadcast it receives, cancels the login progress dialog and runs clearTimer, but only
 * while that dialog exists and is showing, so a late or repeated broadcast does nothing.
 */
package cn.welleren.customer.module.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginDismissReceiver extends BroadcastReceiver {

	final LoginNewActivity activity;

	LoginDismissReceiver(LoginNewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
			activity.clearTimer();
		}	
	}
}
