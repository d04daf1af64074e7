package cn.welleren.customer.module.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TelWebViewClient extends WebViewClient {
	public TelWebViewClient() {}

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    	// A tel: link opens the dialer with its number and returns true. Every other URL returns
    	// false, so the WebView loads it itself. A null url throws here.
    	if (url.startsWith("tel:")) {
    		view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    		return true;
    	}
    	return false;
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
