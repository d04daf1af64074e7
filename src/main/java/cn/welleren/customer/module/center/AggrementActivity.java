/*
 * Shows the registration agreement from the bundled asset notice.html in a web view under a title
 * bar. The back button and the back key both finish the screen with a fade and slide-out. Script
 * alerts, confirms and prompts from the page go through AggrementChromeClient.
 */
package cn.welleren.customer.module.center;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.view.MyWebView;

public class AggrementActivity extends BaseActivity {
	
	private MyWebView webView;
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(
				android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_aggrement_page);
		
		((TextView)findViewById(R.id.title_bar_tx)).setText("注册服务协议");
		findViewById(R.id.back_btn).setOnClickListener(new AggrementBackClickListener(this));
		
		
		webView = (MyWebView) findViewById(R.id.my_webview);
		WebSettings settings = webView.getSettings();
		// Page text with no declared charset is decoded as UTF-8.
		settings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new TelWebViewClient());
		webView.setWebChromeClient(new AggrementChromeClient(this));
		webView.loadUrl("file:///android_asset/notice.html");
	}
}
