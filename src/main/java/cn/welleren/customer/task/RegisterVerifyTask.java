/*
 * Registers an account from a mobile number, password and SMS code, then tells
 * RegisterCodeActivity to stop its countdown. Unlike the other tasks here, it sends no deviceNo
 * and treats code 999 like any other error. The dialog opened in onPreExecute is dismissed in
 * onPostExecute before the outcome is shown.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.module.center.RegisterCodeActivity;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: 手机号、密码和短信验证码. 成功后由验证码页面登录.
 */
public final class RegisterVerifyTask extends NetworkTask {

	private RegisterCodeActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String mobile, password, code;

	public RegisterVerifyTask(RegisterCodeActivity activity, String mobile, String password, String code) {
		this.activity = activity;
		this.mobile = mobile;
		this.password = password;
		this.code = code;
	}

	// Result codes: 1 = success, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("register");
		sb.append("&mobile=").append(urlEncode(mobile));
		sb.append("&password=").append(urlEncode(password));
		sb.append("&code=").append(urlEncode(code));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// Any code other than 200, including 999, is reported as -1 with the server's msg,
				// so there is no logout path.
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
		// Only success cancels the countdown; after a failure the countdown is left running.
		if (statu == 1) {
			ToastUtil.showToast(activity, "注册成功");
			// 停止倒计时, 稍后登录
			activity.cancelCountdown();
		} else {
			// Reached for -1 and 0. errorMessage is null after 0, so the generic text is used.
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在注册...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
