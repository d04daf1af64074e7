/*
 * Collects a mobile number and password for a new account and requests a registration code.
 * submitRegister checks the input and the agreement flag, then runs VerifyCodeTask.
 * onRegisterSuccess passes the saved mobile and password to RegisterCodeActivity as the "mobile"
 * and "passwd" extras that it reads. The agreement row toggles the agreed flag and its image, and
 * the detail row opens the agreement page.
 */
package cn.welleren.customer.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.task.VerifyCodeTask;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileEdit;
	private EditText passwordEdit;

	/**
	 * Starts true, so registration is allowed until the user switches the agreement off.
	 */
	private boolean agreed = true;
	private String mobile = null;
	private String password = null;
	private ImageView agreementImage;
	
	/**
	 * Forwards the values saved by submitRegister, not the current text of the fields.
	 */
	@Override
	public final void onRegisterSuccess() {
		Intent intent = new Intent(this, RegisterCodeActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("passwd", password);
		startActivity(intent);
		finish();
	}

	/**
	 * 注册操作
	 * 1、先发送验证码，然后跳转至验证码界面做注册
	 */
	private void submitRegister() {
		final String mobile = mobileEdit.getText().toString();
		final String password = passwordEdit.getText().toString();

		/**
		 * 记录 手机+密码，到验证码页面下做验证使用
		 */
		this.mobile = mobile;
		// These are saved before validation, so even an attempt that fails the checks below
		// overwrites them.
		this.password = password;

		if (StringUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this, "用户名不能为空");
			return;
		}
		if (!PhoneValidator.isValid(mobile)) {
			ToastUtil.showToast(this, "手机号非法输入");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ToastUtil.showToast(this, "密码不能为空");
			return;
		}

		// Checked after the input, so a blank or invalid number is reported before a missing
		// agreement.
		if (!agreed) {
			ToastUtil.showToast(this, "请先阅读并同意示例出行服务协议");
			return;
		}

		new VerifyCodeTask(this, mobile, "register").execute();
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			submitRegister();
			break;

		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
			
		case R.id.aggrement_detail_layout:
			startActivity(new Intent(this, AggrementActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
			
		case R.id.service_aggrement_layout:
			// Flips agreed and swaps the image to match; submitRegister reads the flag on the next
			// submit.
			if (agreed) {
				agreed = false;
				agreementImage.setBackgroundResource(R.drawable.service_unaggrement);
			} else {
				agreed = true;
				agreementImage.setBackgroundResource(R.drawable.service_aggrement);
			} 
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		((TextView) findViewById(R.id.title_bar_tx)).setText("注册");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.aggrement_detail_layout).setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.username_ed);
		passwordEdit = (EditText) findViewById(R.id.passs_ed);
		agreementImage = (ImageView) findViewById(R.id.service_aggrement_img);
		findViewById(R.id.service_aggrement_layout).setOnClickListener(this);
	}
	
}
