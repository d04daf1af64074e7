/*
 * Answers script dialogs from the agreement page. Alerts become a native dialog, while confirms
 * and prompts are accepted at once with no user input.
 */
package cn.welleren.customer.module.center;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AggrementChromeClient extends WebChromeClient {
	final AggrementActivity activity;

	AggrementChromeClient(AggrementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle("Alert");
		b.setMessage(message);
		b.setPositiveButton("OK", new AlertOkClickListener(this));

		b.create().show();
		// The result is confirmed right away, so the page script continues without waiting for OK.
		// Returning true tells the WebView the alert was handled here.
		result.confirm();
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url,
			String message, final JsResult result) {
		// Confirming before calling the base method means every confirm() on the page resolves as
		// accepted.
		result.confirm();

		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		result.confirm();
		return super.onJsPrompt(view, url, message, message, result);
	}
}
