package cn.welleren.customer.module.center;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.a.LoginModel;
import cn.welleren.customer.a.MobileInfoModel;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.DataCache;
import cn.welleren.customer.b.LoginTask;
import cn.welleren.customer.c.ManifestUtil;
import cn.welleren.customer.c.PhoneUtil;
import cn.welleren.customer.c.SessionUtil;
import cn.welleren.customer.c.StringUtil;
import cn.welleren.customer.c.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.IndexActivity;

import com.baidu.android.pushservice.PushManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;

	private ProgressDialog progressDialog;

	/**
	 * The pending flag is cleared here, while RegisterCodeActivity sets it to true before starting
	 * the same push work.
	 */
	private void startPushService() {
		WellerenAppliaction.pushBindPending = false;
		// The key comes from the manifest meta-data entry "com.baidu.lbsapi.API_KEY".
		PushManager.startWork(getApplicationContext(), 0, ManifestUtil.getMetaData(this, "com.baidu.lbsapi.API_KEY"));
	}

	@Override
	public final void onLoginSuccess() {
		startActivity(new Intent(this, IndexActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			String username = usernameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			MobileInfoModel mobileInfo = (MobileInfoModel) DataCache.getInstance().get("MobileInfoModel");
			// Login is refused until push is bound and a MobileInfoModel is cached, because the
			// login task takes deviceId and deviceName from it. The dialog is created only once
			// and cannot be cancelled by the user.
			if (ManifestUtil.isPushBound(this) == false || mobileInfo == null) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在初始化...");
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}

				ToastUtil.show(this, "请稍后,正在绑定推送服务");
				startPushService();
				return;
			}

			// Checks run in order: empty name, invalid mobile, empty password. The first failure
			// shows a toast and stops.
			if (StringUtil.isEmpty(username)) {
				ToastUtil.show(this, "用户名不能为空");
				return;
			}
			if (!PhoneUtil.isValidMobile(username)) {
				ToastUtil.show(this, "手机号非法输入");
				return;
			}
			if (StringUtil.isEmpty(password)) {
				ToastUtil.show(this, "密码不能为空");
				return;
			}

			((InputMethodManager) passwordEdit.getContext().getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 2);
			LoginModel loginModel = new LoginModel(username, password);
			// The model is cached before the task runs, so onCreate prefills this username next
			// time even if the login fails.
			DataCache.getInstance().put(loginModel, "LOGINMODEL");
			new LoginTask(this, username, password, mobileInfo.deviceId, mobileInfo.deviceName).execute();
			break;

		// This activity is finished after the next one starts, as it is for the password reset
		// option below.
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
			break;

		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;

		case R.id.find_pwd_layout:
			startActivity(new Intent(this, ReSetCodeActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		usernameEdit = (EditText) findViewById(R.id.username_ed);
		passwordEdit = (EditText) findViewById(R.id.passs_ed);

		LoginModel loginModel = (LoginModel) DataCache.getInstance().get("LOGINMODEL");
		// The caret is placed after the prefilled username.
		if (loginModel != null && StringUtil.isNotEmpty(loginModel.username)) {
			usernameEdit.setText(loginModel.username);
			usernameEdit.setSelection(loginModel.username.length());
		}

		((TextView) findViewById(R.id.title_bar_tx)).setText("登录");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.find_pwd_layout).setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * In this class, the non-cancelable init dialog is dismissed only here.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected void onResume() {
		super.onResume();

		// On every resume while push is unbound, the blocking dialog is shown if not yet created
		// and push work is started again.
		if (ManifestUtil.isPushBound(this) == false) {
			if (!ManifestUtil.isPushBound(this)) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在初始化...");
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
				startPushService();
			} else if (SessionUtil.isLoggedIn()) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				startActivity(new Intent(this, IndexActivity.class));
				finish();
			}
		}
	}
}
