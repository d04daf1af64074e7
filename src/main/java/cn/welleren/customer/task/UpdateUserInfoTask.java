/*
 * Saves the user's name, gender and email to the server and, on success, stores the same UserInfo
 * locally. onPreExecute shows a progress dialog only when an activity is given. doRequest sends
 * the userInfo fields and maps the JSON reply to a status code. onPostExecute dismisses the dialog
 * and then saves, logs out or shows a toast by that code, and errorMessage passes the server's msg
 * between the two.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.center.personInfo.PersonInfoActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料: 姓名、性别和邮箱. 成功后保存到本地用户信息.
 */
public final class UpdateUserInfoTask extends NetworkTask {

	private PersonInfoActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private UserInfo userInfo;

	public UpdateUserInfoTask(UserInfo userInfo, PersonInfoActivity activity) {
		this.userInfo = userInfo;
		this.activity = activity;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("updateUserInfo");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		// The customer id comes from the passed UserInfo rather than from LoginRedirect.
		sb.append("&customerId=").append(urlEncode(userInfo.userId));
		sb.append("&realName=").append(urlEncode(userInfo.realName));
		sb.append("&gender=").append(userInfo.gender);
		sb.append("&email=").append(urlEncode(userInfo.email));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			// A null reply falls through to return 0; a reply missing code or msg throws
			// JSONException and also gives 0.
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200)
					return 1;
				if (jsonObject.getInt("code") == 999)
					return 3;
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
			// 本地保存修改后的用户信息(设备号等不变)
			AppSession.getInstance().putObject(userInfo, "PERSONAL_INFO_MODLE");
			ToastUtil.showToast(activity, "保存成功");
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
			progressDialog.setMessage("正在保存...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
