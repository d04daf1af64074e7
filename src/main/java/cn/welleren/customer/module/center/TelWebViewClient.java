package cn.welleren.customer.module.center;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TelWebViewClient extends WebViewClient {
	public TelWebViewClient() {}

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    	// Returns false only for tel: links. Every other URL returns true, so the WebView does not
    	// load it itself. A null url throws here.
    	return !url.startsWith("tel:");
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
	    super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
    }

    /**
     * Load errors and resource loads are left unhandled; these overrides do nothing.
     */
    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    }

    @Override
    public final void onLoadResource(final WebView view, final String url) {
    }

}
