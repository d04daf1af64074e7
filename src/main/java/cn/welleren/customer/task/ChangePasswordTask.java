/*
 * Sends a password change for a mobile number, from an old password to a new one, and reports the
 * result on the calling screen. onPreExecute puts up a progress dialog that outside taps cannot
 * close. doRequest builds a signed GET whose user-supplied values pass through encodeParam and
 * maps the JSON reply to a code. onPostExecute turns that code into a success toast with
 * activity.clearItems(), a logout, or an error toast, using errorMessage carried over from
 * doRequest.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.BaseActivity;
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

public final class ChangePasswordTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String mobile;
	private String oldPassword;
	private String newPassword;

	public ChangePasswordTask(BaseActivity context, String mobile, String oldPassword, String newPassword) {
		this.mobile = mobile;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		activity = context;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("modifyPassword?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		// The mobile number and both passwords are percent-encoded so that characters such as & or
		// = cannot break the query; the new password goes under password and the old one under
		// oldPassword.
		sb.append("&mobile=").append(encodeParam(mobile));
		sb.append("&password=").append(encodeParam(newPassword));
		sb.append("&oldPassword=").append(encodeParam(oldPassword));
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			// An empty body skips to the final return 0.
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") == 200)
					return 1;
				// 999 gives 3; any code other than 200 or 999 stores msg and gives -1, and a
				// missing code or msg throws JSONException and gives 0.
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
		return 0;
	}

	/**
	 * String.valueOf turns a null argument into the text "null", and that text is what gets
	 * encoded. UTF-8 percent-encoding turns "a b&c" into "a+b%26c"; if UTF-8 were unsupported, the
	 * raw text would be used unchanged.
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// On success the toast and clearItems run only when an activity was supplied.
		if (statu == 1) {
			if (activity != null) {
				ToastUtil.showToast(activity, "密码修改成功");
				activity.clearItems();
			}
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			// Any other code, including 0, shows the server msg or, if there is none, the
			// error_msg resource.
			if (activity != null) {
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = activity.getResources().getString(R.string.error_msg);
				}
				ToastUtil.showToast(activity, errorMessage);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在修改密码...");
			progressDialog.setOnCancelListener(new ChangePasswordCancelListener(this));
			// Outside taps do not close the dialog, but the back key still can, since
			// setCancelable is left at its default.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
}
