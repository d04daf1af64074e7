/*
 * Changes the logged-in user's password. The mobile number comes from LoginRedirect's stored
 * personal info at creation. Submit checks that this info exists and that the old, new and
 * repeated passwords are filled in and match, then runs ChangePasswordTask. clearItems wipes the
 * stored personal info and sends the user to LoginNewActivity.
 */
package cn.welleren.customer.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.task.ChangePasswordTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;

public class ModifityPasswdActivity extends BaseActivity implements
		View.OnClickListener {

	private UserInfo userInfo;
	private String mobile;
	private EditText oldPasswdEd, newPasswdEd, newPasswdEd2;

	/**
	 * Leaves null under PERSONAL_INFO_MODLE before opening the login screen with a slide
	 * transition, then closes this screen.
	 */
	@Override
	public final void clearItems() {
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		
		startActivity(new Intent(ModifityPasswdActivity.this,
				LoginNewActivity.class));
		overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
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
			// Without stored user info there is no mobile number to send, so the request is
			// refused.
			if (userInfo == null) {
				ToastUtil.showToast(ModifityPasswdActivity.this,
						"获取本地用户信息失败,请重新登录再试");
				return;
			}

			String oldPwd = oldPasswdEd.getText().toString();
			String newPwd = newPasswdEd.getText().toString();
			String newPwd2 = newPasswdEd2.getText().toString();
			
			// Checks run in order and stop at the first failure with its own toast. The last check
			// compares the two new entries exactly, so for example abc and abc with a trailing
			// space are rejected.
			if(StringUtils.isEmpty(oldPwd)){
				ToastUtil.showToast(ModifityPasswdActivity.this, "请输入旧密码");
				return;
			}
			
			if(StringUtils.isEmpty(newPwd)){
				ToastUtil.showToast(ModifityPasswdActivity.this, "请输入新密码");
				return;
			}
			
			if(StringUtils.isEmpty(newPwd2)){
				ToastUtil.showToast(ModifityPasswdActivity.this, "请确认新密码");
				return;
			}
			
			if(!newPwd.equals(newPwd2)){
				ToastUtil.showToast(ModifityPasswdActivity.this, "请确认两次一致");
				return;
			}
			
			new ChangePasswordTask(this, mobile, oldPwd, newPwd).execute();
			break;
			default: break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_passwd_page);

		((TextView) findViewById(R.id.title_bar_tx)).setText("修改密码");
		((TextView) findViewById(R.id.next_title)).setText("提交");

		// Read once here. A null result leaves mobile null, and submit then shows the re-login
		// toast.
		userInfo = LoginRedirect.getPersonalInfo();

		if (userInfo != null) {
			mobile = userInfo.mobile;
		}

		oldPasswdEd = (EditText) findViewById(R.id.old_passwd_ed);
		newPasswdEd = (EditText) findViewById(R.id.new_passwd_ed);
		newPasswdEd2 = (EditText) findViewById(R.id.new_passwd_ed_2);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}
}
