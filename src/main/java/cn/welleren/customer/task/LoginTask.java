/*
 * Logs a user in with a username and password plus the userId and channelId values, and on success
 * stores the returned user profile in AppSession. onPreExecute shows a progress dialog, and
 * doRequest sends a signed GET with URL-encoded values and parses the reply. onPostExecute
 * dismisses the dialog and either calls activity.refresh() or shows an error toast. No 999 code is
 * handled here, and the activity must be non-null because each callback uses it directly.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.BaseActivity;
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

public final class LoginTask extends NetworkTask {
	
	private BaseActivity activity;
	private String username, password;
	private String userId, channelId;
	private ProgressDialog progressDialog;
	private String errorMessage = null;
	/**
	 * Sent unchanged as the deviceType query value on every login.
	 */
	private int deviceType = 3;

	public LoginTask(BaseActivity activity,String username, String password,String userId,String channelId) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.channelId = channelId;
	}

	// Result codes: 1 = success, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... arg0) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis()+"";
		String randomCode = SignUtil.randomCode();
		
		// Unlike the order tasks, no deviceNo is sent; the login values follow the signature
		// fields.
		sb.append(AppSession.getInstance().getBaseUrl()).append("verifiCodeLogin?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		
		// Each login value is percent-encoded in UTF-8 so spaces, & or = in it cannot split the
		// query.
		sb.append("&username=").append(encodeParam(username));
		sb.append("&password=").append(encodeParam(password));
		sb.append("&userId=").append(encodeParam(userId));
		sb.append("&channelId=").append(encodeParam(channelId));		
		sb.append("&deviceType=").append(deviceType);

		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				// Any code other than 200, including 999, stores msg and gives -1.
				if (jsonObject.getInt("code") != 200) {
					this.errorMessage = jsonObject.getString("msg");
					return -1;
				}
				// The result object is parsed into a UserInfo and saved in AppSession under the
				// PERSONAL_INFO_MODLE key before 1 is returned, so the profile is stored before
				// refresh runs. A missing result throws JSONException and yields 0 without saving
				// anything.
				JSONObject userjson = jsonObject.getJSONObject("result");
				UserInfo userInfo = UserInfo.fromJson(userjson);
				AppSession.getInstance().putObject(userInfo, "PERSONAL_INFO_MODLE");
				return 1;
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
		return 0;
	}

	/**
	 * A null value becomes the text "null" before encoding; if UTF-8 were unsupported, the raw
	 * text would be returned.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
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
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		// Both -1 and 0 reach the toast. Code 0 always falls back to error_msg, because
		// errorMessage is set only on the -1 path.
		if (statu == 1) {
			activity.refresh();
		} else {
			if (StringUtils.isEmpty(this.errorMessage)) {
				this.errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setMessage("正在登录...");
		this.progressDialog.setOnCancelListener(new LoginCancelListener(this));
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
	}

}
