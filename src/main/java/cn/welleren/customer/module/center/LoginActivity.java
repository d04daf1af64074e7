/*
 * Handles login with a phone number and password, and links to registration and password reset. A
 * login is sent only once push binding is done and a MobileInfoModel is in AppSession. Until then,
 * both the login button and onResume show a blocking dialog and start push work through
 * startPushService. pushReceiver listens for the push-start broadcast between onCreate and
 * onDestroy, and onNewIntent dismisses the dialog. The typed username is kept in AppSession so the
 * field is filled in next time, and refresh replaces this screen with IndexActivity.
 */
package cn.welleren.customer.module.center;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.KeyValuePair;
import cn.welleren.customer.model.LabelValue;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.task.LoginTask;
import cn.welleren.customer.task.VerifyCodeTask;
import cn.welleren.customer.util.BindFlagStore;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.IndexActivity;

import com.baidu.android.pushservice.PushManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;

	private ProgressDialog progressDialog;
	private PushBoundReceiver pushReceiver = new PushBoundReceiver(this);

	/**
	 * Clears the shared pushBindPending flag before starting push work, while RegisterCodeActivity
	 * sets it to true for the same call. The API key is looked up by BindFlagStore.getMetaData
	 * under the name shown.
	 */
	private void startPushService() {
		WellerenAppliaction.pushBindPending = false;
		PushManager.startWork(getApplicationContext(), 0, BindFlagStore.getMetaData(this, "com.baidu.lbsapi.API_KEY"));
	}

	@Override
	public final void refresh() {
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
			LabelValue mobileInfo = (LabelValue) AppSession.getInstance().getObject("MobileInfoModel");
			// The binding gate comes before the input checks: if push is unbound or no
			// MobileInfoModel is cached, the typed credentials are ignored and only push binding
			// is started, so this tap sends no login.
			if (BindFlagStore.isBound(this) == false || mobileInfo == null) {
				// The dialog is created and shown only while the field is null. After onNewIntent
				// dismisses it the instance is kept, so later passes through here do not show it
				// again.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在初始化...");
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}

				ToastUtil.showToast(this, "请稍后,正在绑定推送服务");
				startPushService();
				return;
			}

			// Checks run in order: empty username, phone format, then empty password. The first
			// failure shows its toast and stops.
			if (StringUtils.isEmpty(username)) {
				ToastUtil.showToast(this, "用户名不能为空");
				return;
			}
			if (!PhoneValidator.isValid(username)) {
				ToastUtil.showToast(this, "手机号非法输入");
				return;
			}
			if (StringUtils.isEmpty(password)) {
				ToastUtil.showToast(this, "密码不能为空");
				return;
			}

			((InputMethodManager) passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordEdit
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Username and password are cached under LOGINMODEL before the request; onCreate later
			// reads this entry to fill in the username field.
			KeyValuePair loginModel = new KeyValuePair(username, password);
			AppSession.getInstance().putObject(loginModel, "LOGINMODEL");
			// The cached mobile info supplies the label and value sent along with the credentials.
			new LoginTask(this, username, password, mobileInfo.label, mobileInfo.value).execute();
			break;

		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Finishing here means this login screen is gone once registration opens.
			finish();
			break;

		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;

		case R.id.find_pwd_layout:
			// The reset code goes to the mobile typed in the username field; the reset page reads it
			// from the "mobile" extra.
			String mobile = usernameEdit.getText().toString();
			if (!PhoneValidator.isValid(mobile)) {
				ToastUtil.showToast(this, "手机号非法输入");
				return;
			}
			// The code request is fired and the reset page is opened at once, without waiting for
			// the request's result.
			new VerifyCodeTask(mobile, "reset").execute(new String[0]);
			startActivity(new Intent(this, ReSetPasswdActivity.class).putExtra("mobile", mobile));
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

		// Only the key (the username) of the cached model is restored; the password field is left
		// empty.
		KeyValuePair loginModel = (KeyValuePair) AppSession.getInstance().getObject("LOGINMODEL");
		if (loginModel != null && StringUtils.isNotEmpty(loginModel.key)) {
			usernameEdit.setText(loginModel.key);
			usernameEdit.setSelection(loginModel.key.length());
		}

		((TextView) findViewById(R.id.title_bar_tx)).setText("登录");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.find_pwd_layout).setOnClickListener(this);
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(pushReceiver, new IntentFilter("cn.welleren.baidu.push.start"));
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pushReceiver);
	}

	/**
	 * Dismisses the init dialog when a new intent reaches this running activity; the intent itself
	 * is not read.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected void onResume() {
		super.onResume();

		// On every resume while push is unbound, the blocking dialog is shown if not yet created
		// and push work is started again. Once bound, a logged-in user goes on to the main screen.
		if (!BindFlagStore.isBound(this)) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在初始化...");
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
			startPushService();
		} else if (LoginRedirect.isLoggedIn()) {
			// Reached only when push is bound. The dialog is dismissed so its window does not
			// outlive the finished activity.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			startActivity(new Intent(this, IndexActivity.class));
			finish();
		}
	}
}
