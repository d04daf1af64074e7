/*
 * OK handler for the alert dialog that takes no action itself; the alert's positive button closes
 * the dialog on its own.
 */
package cn.welleren.customer.module.center;

import android.content.DialogInterface;

final class AlertOkClickListener implements DialogInterface.OnClickListener {
	final AggrementChromeClient chromeClient;

	AlertOkClickListener(AggrementChromeClient chromeClient) {
		super();
		this.chromeClient = chromeClient;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		return;
	}
}
