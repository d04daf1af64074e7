/*
 * Click handler that asks CrashReportDialog to restart the app for this dialog and then closes the
 * dialog, in that order.
 */
package cn.welleren.customer.err;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {
    final CrashReportDialog dialog;
    
    RestartClickListener(CrashReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void onClick(View v) {
        CrashReportDialog.restartApp(dialog);
        
        CrashReportDialog.finishDialog();
    }
}
