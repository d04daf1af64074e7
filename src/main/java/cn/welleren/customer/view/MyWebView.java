/*
 * Both constructors apply the same WebView setup: default cache mode, app cache, JavaScript, file
 * access, DOM storage, UTF-8 default text encoding, no horizontal scrollbar and inside-overlay
 * scrollbars.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyWebView extends WebView{
	private ScrollListener scrollListener;

	
	public MyWebView(Context context) {
		super(context);
	    WebSettings settings = this.getSettings();
	    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	    settings.setAppCacheEnabled(true);
	    settings.setJavaScriptEnabled(true);
	    settings.setAllowFileAccess(true);
	    settings.setDomStorageEnabled(true);
	    settings.setDefaultTextEncodingName("utf-8");
	    this.setHorizontalScrollBarEnabled(false);//无水平滚动条
	    this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//无滚动条空白
	}
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    // Repeats the first constructor's settings, so any change to one constructor must be made
	    // in both to keep views built from code and from XML alike.
	    WebSettings settings = this.getSettings();
	    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	    settings.setAppCacheEnabled(true);
	    settings.setJavaScriptEnabled(true);
	    settings.setAllowFileAccess(true);
	    settings.setDomStorageEnabled(true);
	    settings.setDefaultTextEncodingName("utf-8");
	    this.setHorizontalScrollBarEnabled(false);//无水平滚动条
	    this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//无滚动条空白
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Runs WebView's own scroll handling before looking at the listener.
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			ScrollListener listener = scrollListener;
		}
	}
}
