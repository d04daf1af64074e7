/*
 * Click handler that deletes the report file at the dialog's reportPath, if it exists, and then
 * closes the crash report dialog.
 */
package cn.welleren.customer.err;

import android.view.View;

import java.io.File;

final class DeleteReportClickListener implements View.OnClickListener {
	final CrashReportDialog dialog;

	DeleteReportClickListener(CrashReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		File file = new File(dialog.reportPath);
		if (file.exists()) {
			file.delete();
		}
		CrashReportDialog.finishDialog();
	}
}
