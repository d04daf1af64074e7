/*
 * Logs a user in with a mobile number and an SMS verification code. A login request needs a stored
 * push binding flag and a MobileInfoModel in the session. If either is missing,
 * checkLoginAndStartPush shows a progress dialog, starts Baidu push work and stops the tap.
 * Requesting a code starts a one-second Timer countdown and VerifyCodeTask, and clearTimer undoes
 * the countdown. The last mobile number is stored as LOGINMODEL and prefilled next time.
 */
package cn.welleren.customer.module.center;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.KeyValuePair;
import cn.welleren.customer.model.LabelValue;
import cn.welleren.customer.task.LoginTask;
import cn.welleren.customer.task.VerifyCodeTask;
import cn.welleren.customer.util.BindFlagStore;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.service.SmsBroadcastReceiver;

import com.baidu.android.pushservice.PushManager;

import java.util.Timer;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileEt;
	private EditText codeEt;

	private IntentFilter smsFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");

	private Timer timer;

	private IntentFilter pushFilter = new IntentFilter(
			"cn.welleren.baidu.push.start");

	/**
	 * Seconds left in the code countdown; reset to 120 whenever the timer is restarted or cleared.
	 */
	int countdown = 120;

	private SmsBroadcastReceiver smsReceiver;
	private LoginDismissReceiver pushReceiver = null;
	private String mobile, code;
	Button loginBtn, getCodeBtn;
	ProgressDialog progressDialog;
	Handler handler = new CountdownHandler(this);

	/**
	 * Returns true when the device is not yet bound, and the caller must then stop. Bound means
	 * BindFlagStore reports a binding and the session holds MobileInfoModel. In that case, if
	 * LoginRedirect already reports a login, the dialog closes and IndexActivity opens. The bound
	 * case returns false whether or not it navigated.
	 */
	private boolean checkLoginAndStartPush() {
		LabelValue labelValue = (LabelValue) AppSession.getInstance()
				.getObject("MobileInfoModel");

		boolean bound = BindFlagStore.isBound(this)
				&& labelValue != null;
		if (bound) {
			if (LoginRedirect.isLoggedIn()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				startActivity(new Intent(LoginNewActivity.this,
						IndexActivity.class));
				finish();
			}

			return false;
		} else {
			// The dialog is built only when none exists, so repeated taps while unbound do not
			// stack dialogs.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(LoginNewActivity.this);
				progressDialog.setMessage("正在初始化...");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new LoginCancelListener(this));
			}

			// 百度push
			try {
				// The pending flag is cleared before the push service is resumed and started with
				// the key read by BindFlagStore.getMetaData. Any exception is printed, and the
				// method still returns true.
				WellerenAppliaction.pushBindPending = false;
				PushManager.resumeWork(getApplication());
				PushManager
						.startWork(
								getApplicationContext(),
								0,
								BindFlagStore.getMetaData(this,
										"com.baidu.lbsapi.API_KEY"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// end百度push
			return true;
		}
	}

	@Override
	public final void showError(String str) {
		// A non-empty string replaces the code field, with the cursor at its end. An empty string
		// leaves the field unchanged.
		if (StringUtils.isNotEmpty(str)) {
			codeEt.setText(str);
			codeEt.setSelection(str.length());
		}
	}

	/**
	 * Stops the countdown and restores the get-code button, so a new code can be requested.
	 */
	public final void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Pending messages with what 0 are dropped from the handler as well as the timer, so
		// nothing already queued is handled after the reset.
		handler.removeMessages(0);
		countdown = 120;
		getCodeBtn.setEnabled(true);
		getCodeBtn.setText("获取验证码");
	}

	@Override
	public final void refresh() {
		startActivity(new Intent(LoginNewActivity.this, IndexActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_btn:
			mobile = mobileEt.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				ToastUtil.showToast(LoginNewActivity.this, "请输入手机号");
				return;
			}

			if (!PhoneValidator.isValid(mobile)) {
				ToastUtil.showToast(LoginNewActivity.this, "手机号非法输入");
				return;
			}

			getCodeBtn.setEnabled(false);

			// Restarting cancels any running countdown and resets it to 120, then a new Timer
			// ticks every 1000 ms starting now.
			if (timer != null) {
				timer.cancel();
				countdown = 120;
			}
			timer = new Timer();
			CountdownTask countdownTask = new CountdownTask(this);
			timer.schedule(countdownTask, 0, 1000);

			new VerifyCodeTask(LoginNewActivity.this, mobile).execute();
			break;
		case R.id.login:
			mobile = mobileEt.getText().toString();
			code = codeEt.getText().toString();

			// A true result means binding was just started, so this tap ends here and login has to
			// be tapped again.
			if (checkLoginAndStartPush()) {
				return;
			}

			// Read again after the bound check, which returns false only when this value was
			// non-null. LoginTask takes its label and value.
			LabelValue labelValue = (LabelValue) AppSession.getInstance()
					.getObject("MobileInfoModel");

			if (StringUtils.isEmpty(mobile)) {
				ToastUtil.showToast(LoginNewActivity.this, "请输入手机号");
				return;
			}

			if (!PhoneValidator.isValid(mobile)) {
				ToastUtil.showToast(LoginNewActivity.this, "手机号非法输入");
				return;
			}

			if (StringUtils.isEmpty(code)) {
				ToastUtil.showToast(LoginNewActivity.this, "请输入验证码");
				return;
			}

			InputMethodManager imm = (InputMethodManager) codeEt.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(codeEt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Saved before the request; onCreate reads its key back to prefill the mobile field.
			KeyValuePair loginModel = new KeyValuePair(mobile, code);
			AppSession.getInstance().putObject(loginModel, "LOGINMODEL");

			new LoginTask(LoginNewActivity.this, mobile, code, labelValue.label,
					labelValue.value).execute();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Runs before the views are looked up. If the device is already bound and logged in, it
		// opens IndexActivity and finishes.
		checkLoginAndStartPush();

		mobileEt = (EditText) findViewById(R.id.mobile_et);
		codeEt = (EditText) findViewById(R.id.code_et);

		((TextView) findViewById(R.id.title_bar_tx)).setText("登录");
		findViewById(R.id.back_btn).setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		// Both buttons start disabled. The get-code button is enabled only when a saved mobile
		// number is prefilled below.
		loginBtn.setEnabled(false);

		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		getCodeBtn.setOnClickListener(this);
		getCodeBtn.setEnabled(false);

		smsReceiver = new SmsBroadcastReceiver(this);

		// 获取保存的用户名
		KeyValuePair loginModel = (KeyValuePair) AppSession.getInstance()
				.getObject("LOGINMODEL");

		if (loginModel != null
				&& StringUtils.isNotEmpty(loginModel.key)) {
			mobileEt.setText(loginModel.key);
			mobileEt.setSelection(loginModel.key.length());
			getCodeBtn.setEnabled(true);
		}

		mobileEt.addTextChangedListener(new PhoneTextWatcher(this));
		codeEt.addTextChangedListener(new CodeTextWatcher(this));

		pushReceiver = new LoginDismissReceiver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (smsReceiver == null) {
			smsReceiver = new SmsBroadcastReceiver(this);
		}
		// Both receivers are registered on every start and unregistered on every stop, so the
		// registrations stay paired.
		registerReceiver(smsReceiver, smsFilter);

		if (pushReceiver == null) {
			pushReceiver = new LoginDismissReceiver(this);
		}
		registerReceiver(pushReceiver, pushFilter);

		// Any progress dialog still held is dismissed and dropped on start, so
		// checkLoginAndStartPush builds a new one when needed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}

		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}
}
