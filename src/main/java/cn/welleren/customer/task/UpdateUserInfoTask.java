package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.center.personInfo.PersonInfoActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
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
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("updateUserInfo?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getLabel());
		sb.append("&customerId=").append(encodeParam(userInfo.userId));
		sb.append("&realName=").append(encodeParam(userInfo.realName));
		sb.append("&gender=").append(userInfo.gender);
		sb.append("&email=").append(encodeParam(userInfo.email));
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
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
		} finally {
			httpClient.close();
		}
		return 1;
	}

	private static String encodeParam(String value) {
		String text = value == null ? "" : value;
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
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
