/*
 * Set by LocationHelper.start on its progress dialog; when the user cancels the dialog, only a
 * toast is shown and the location client keeps running.
 */
package cn.welleren.customer.util;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener implements
		DialogInterface.OnCancelListener {

	private final Activity activity;

	final LocationHelper owner;

	CancelDialogListener(LocationHelper locationHelper,
			Activity activity) {
		owner = locationHelper;
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		ToastUtil.showToast(this.activity,
				"您取消了操作...");
	}

}
