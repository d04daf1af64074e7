/*
 * Requests an SMS verification code for a mobile number and a type, both URL-encoded. The
 * constructor sets the screen. A LoginNewActivity (type "login") also has its timer cleared on
 * failure, and any BaseActivity gets a progress dialog and toasts. With no activity there is no
 * dialog, nothing is shown on success, and failures toast on the application context. doRequest
 * maps the JSON reply to 1, -1 or 0; unlike the order and profile tasks there is no 999 logout
 * case.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码. type: "login"(登录), "register"(注册), "reset"(重置密码).
 */
public final class VerifyCodeTask extends NetworkTask {

	private BaseActivity activity;
	private LoginNewActivity loginActivity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String mobile;
	private String type;

	public VerifyCodeTask(LoginNewActivity loginActivity, String mobile) {
		// Delegates first, since this(...) must be the first statement; loginActivity is then set
		// so that a failure clears the login countdown.
		this(loginActivity, mobile, "login");
		this.loginActivity = loginActivity;
	}

	public VerifyCodeTask(BaseActivity activity, String mobile, String type) {
		this.activity = activity;
		this.mobile = mobile;
		this.type = type;
	}

	// Without a screen: a resend, no dialog
	public VerifyCodeTask(String mobile, String type) {
		// activity stays null, so onPreExecute shows no dialog and onPostExecute shows no success
		// toast.
		this(null, mobile, type);
	}

	// Result codes: 1 = success, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("getVerifiCode");
		sb.append("&mobile=").append(urlEncode(mobile));
		sb.append("&type=").append(urlEncode(type));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			// A null reply falls through to return 0.
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200)
					return 1;
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (statu == 1) {
			if (activity != null) {
				ToastUtil.showToast(activity, "验证码已发送,请注意查收");
				// 注册页: 验证码发出后进入验证码页面
				if ("register".equals(type)) {
					activity.onRegisterSuccess();
				}
			}
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				// The application context is used because activity may be null here.
				errorMessage = AppSession.getInstance().getContext().getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity != null ? activity : AppSession.getInstance().getContext(), errorMessage);
			// 登录页: 发送失败时停止倒计时, 可以重新获取
			if (loginActivity != null) {
				loginActivity.clearTimer();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在获取验证码...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
