/*
 * Takes the SMS code for a new account, sends it for verification, and holds the login step that
 * reuses the same mobile and password. onCreate reads the mobile and passwd extras, starts a
 * countdown Timer task every second and creates the SMS receiver. The receiver is registered
 * between onStart and onStop and fills the code field through onVerifyCodeReceived.
 * cancelCountdown stops the timer and posts DelayedLoginTask after 800 ms. loginOrStartPush logs
 * in only when push is bound and a MobileInfoModel is cached, and otherwise starts push work with
 * pushBindPending set.
 */
package cn.welleren.customer.module.center;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.LabelValue;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.task.LoginTask;
import cn.welleren.customer.task.RegisterVerifyTask;
import cn.welleren.customer.task.VerifyCodeTask;
import cn.welleren.customer.util.BindFlagStore;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.service.SmsBroadcastReceiver;

import com.baidu.android.pushservice.PushManager;

import java.util.Timer;

public class RegisterCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private Timer countdownTimer;
	TextView timerView;
	private String mobile;
	private String password;
	private String code;
	private EditText codeEdit;
	private TextView mobileView;
	private RelativeLayout resendLayout;
	private SmsBroadcastReceiver smsReceiver;
	private ProgressDialog progressDialog;

	/**
	 * Seconds left before a resend is allowed; a resend needs it at 1 or less and resets it to
	 * 120.
	 */
	int countdownSeconds = 120;

	/**
	 * Matches the platform SMS_RECEIVED broadcast that feeds onVerifyCodeReceived.
	 */
	private IntentFilter smsFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");

	Handler handler = new CodeHandler(this);

	/**
	 * Shows the login dialog once (it is created only while the field is null), sets
	 * pushBindPending to true, then starts push work with the API key looked up by BindFlagStore.
	 */
	final void startPushLogin() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在登陆请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		
		WellerenAppliaction.pushBindPending = true;
		PushManager.startWork(getApplicationContext(), 0, BindFlagStore.getMetaData(this, "com.baidu.lbsapi.API_KEY"));
	}
	
	/**
	 * Login needs both a bound push service and a MobileInfoModel in AppSession. If either is
	 * missing, push binding is started instead and no login is sent.
	 */
	final void loginOrStartPush() {
		LabelValue mobileInfo = (LabelValue) AppSession.getInstance().getObject("MobileInfoModel");
		if (BindFlagStore.isBound(this) == false || mobileInfo == null) {
			startPushLogin();
			return;
		}
		
		// The flag is cleared and the dialog dismissed before logging in with the mobile and
		// password taken from the intent extras.
		WellerenAppliaction.pushBindPending = false;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		new LoginTask(this, mobile, password, mobileInfo.label, mobileInfo.value).execute();
	}
	
	@Override
	public final void onVerifyCodeReceived(String code) {
		if (StringUtils.isNotEmpty(code)) {
			codeEdit.setText(code);
			codeEdit.setSelection(code.length());
		}
	}

	@Override
	public final void refresh() {
		startActivity(new Intent(this, IndexActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	/**
	 * Setting the timer to null lets onDestroy skip it. DelayedLoginTask runs 800 ms later on a
	 * Handler tied to the calling thread's Looper.
	 */
	public final void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		new Handler().postDelayed(new DelayedLoginTask(this), 800);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			/**
			 * 注册操作
			 */
			code = codeEdit.getText().toString();
			if (StringUtils.isEmpty(code)) {
				ToastUtil.showToast(this, "请输入验证码");
				return;
			}
  		
			new RegisterVerifyTask(this, mobile, password, code).execute();
			break;
			
		case R.id.back_btn:
			finish();
			break;

		case R.id.resend_btn:
			// For example, with 30 seconds left a tap only shows resendLayout. At 1, a new code is
			// requested with "register" and the counter goes back to 120 before the layout is
			// shown.
			if (countdownSeconds <= 1) {
				new VerifyCodeTask(mobile, "register").execute();
				countdownSeconds = 120;
			}
			
			if (resendLayout.getVisibility() == View.GONE)
				resendLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.makesure_btn:
			resendLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_code_page);
		((TextView) findViewById(R.id.title_bar_tx)).setText("验证码");
		mobile = getIntent().getStringExtra("mobile");
		password = getIntent().getStringExtra("passwd");
		codeEdit = (EditText) findViewById(R.id.register_code_ed);
		resendLayout = (RelativeLayout) findViewById(R.id.resend_code_layout);
		findViewById(R.id.makesure_btn).setOnClickListener(this);
		findViewById(R.id.resend_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mobileView = (TextView) findViewById(R.id.mobile_tv);
		mobileView.setText("验证码已发送到 " + mobile);
		timerView = (TextView) findViewById(R.id.timer_tv);
		timerView.setText("接收到验证码大约需要 60S");
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTimerTask(this), 0, 1000);
		// Created here, and again in onStart only if null, so onStart always has one to register.
		smsReceiver = new SmsBroadcastReceiver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new intent triggers a login attempt, or a push-binding start when the gate in
		// loginOrStartPush fails.
		loginOrStartPush();
	}
	
	protected void onStart() {
		super.onStart();
		if (smsReceiver == null)
			smsReceiver = new SmsBroadcastReceiver(this);
		// Registered on every start and unregistered on every stop, so SMS codes are caught only
		// while the activity is visible.
		registerReceiver(smsReceiver, smsFilter);
	}

	protected void onStop() {
		super.onStop();
		if (smsReceiver != null)
			unregisterReceiver(smsReceiver);
	}
}
