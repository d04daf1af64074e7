/*
 * Resets the password for the mobile number passed in the intent extra mobile, using an SMS
 * verification code and a new password. An SMS broadcast receiver is active between onStart and
 * onStop, and showError writes a given string into the code field. Submit needs both fields
 * filled, then runs ResetPasswordTask. clearItems empties the stored personal info and opens the
 * login screen.
 */
package cn.welleren.customer.module.center;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.task.ResetPasswordTask;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.service.SmsBroadcastReceiver;

public class ReSetPasswdActivity extends BaseActivity implements
		View.OnClickListener {

	private String mobile;
	private EditText registerCodeEd, newPasswdEd;
	private IntentFilter smsFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");
	private SmsBroadcastReceiver smsReceiver;

	/**
	 * Stores null under PERSONAL_INFO_MODLE and opens LoginNewActivity with a fade and slide-out.
	 * This activity itself is not finished here.
	 */
	@Override
	public final void clearItems() {
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		
		startActivity(new Intent(ReSetPasswdActivity.this,
				LoginNewActivity.class));
		overridePendingTransition(
				android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public final void showError(String str) {
		if (StringUtils.isNotEmpty(str)) {
			registerCodeEd.setText(str);
			registerCodeEd.setSelection(str.length());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.next_btn:
			String registerCode = registerCodeEd.getText().toString();
			String newPasswd = newPasswdEd.getText().toString();

			// The code is checked before the password, and each failure returns after a toast, so
			// ResetPasswordTask runs only with both fields filled.
			if (StringUtils.isEmpty(registerCode)) {
				ToastUtil.showToast(ReSetPasswdActivity.this, "请输入验证码");
				return;
			}

			if (StringUtils.isEmpty(newPasswd)) {
				ToastUtil.showToast(ReSetPasswdActivity.this, "请输入新密码");
				return;
			}

			new ResetPasswordTask(this, mobile, registerCode, newPasswd)
			.execute();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passwd_reset_passwd_page);
		// Null when the starting intent carries no mobile extra; it is passed to ResetPasswordTask
		// as it is.
		mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.title_bar_tx)).setText("重置密码");
		registerCodeEd = (EditText) findViewById(R.id.register_code_ed);
		newPasswdEd = (EditText) findViewById(R.id.new_passwd_ed);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);

		smsReceiver = new SmsBroadcastReceiver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (smsReceiver == null) {
			smsReceiver = new SmsBroadcastReceiver(this);
		}
		// Registered on each start and unregistered in onStop, so the receiver listens only while
		// the screen is started.
		registerReceiver(smsReceiver, smsFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}

	}
}
