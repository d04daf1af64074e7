/*
 * Click handler that calls AcraInitializer.enableReporting and then closes the crash report dialog
 * through CrashReportDialog.finishDialog.
 */
package cn.welleren.customer.err;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
	private final AcraInitializer reporter;

	final CrashReportDialog dialog;

	CloseDialogClickListener(CrashReportDialog dialog,
			AcraInitializer reporter) {
		this.dialog = dialog;
		this.reporter = reporter;
	}

	@Override
	public final void onClick(View v) {
		AcraInitializer.enableReporting();
		CrashReportDialog.finishDialog();
	}
}
