package cn.welleren.customer.err;

import android.view.View;

/**
 * Calls AcraInitializer.enableReporting, then closes the crash dialog.
 */
final class CloseDialogClickListener implements View.OnClickListener {
	private final AcraInitializer reporter;

	final CrashReportDialog dialog;

	CloseDialogClickListener(CrashReportDialog dialog1,
			AcraInitializer reporter2) {
		dialog = dialog1;
		reporter = reporter2;
	}

	@Override
	public final void onClick(View v) {
		AcraInitializer reporter2 = reporter;
		AcraInitializer.enableReporting();
		CrashReportDialog.finishDialog();
	}
}
