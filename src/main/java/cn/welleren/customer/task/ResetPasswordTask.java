/*
 * Resets the password for the account of a mobile number, given the SMS code and the new password.
 * On success it tells the user to log in again and calls the activity's clearItems. onPreExecute
 * shows a dialog only when an activity is set. onPostExecute dismisses it, then logs out on code
 * 999 or toasts the server's msg or the generic error.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码: 手机号、短信验证码和新密码.
 */
public final class ResetPasswordTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String mobile, code, password;

	public ResetPasswordTask(BaseActivity activity, String mobile, String code, String password) {
		this.activity = activity;
		this.mobile = mobile;
		this.code = code;
		this.password = password;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		// The device number is sent alongside the mobile, code and password; those three go
		// through urlEncode.
		StringBuffer sb = signedUrl("resetPassword");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&mobile=").append(urlEncode(mobile));
		sb.append("&code=").append(urlEncode(code));
		sb.append("&password=").append(urlEncode(password));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200)
					return 1;
				// 999 is tested after 200, so it applies only to unsuccessful replies, and it
				// leads to logoutOnOtherDevice.
				if (jsonObject.getInt("code") == 999)
					return 3;
				// A reply without msg throws JSONException and is reported as 0 with the generic
				// text.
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
			ToastUtil.showToast(activity, "密码重置成功,请重新登录");
			// Runs only after the success toast; on failure the activity's items are left as they
			// are.
			activity.clearItems();
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在重置密码...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
