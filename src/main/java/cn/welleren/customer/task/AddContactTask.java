/*
 * Sends one Contact to contact/saveContact and reports the outcome on the activity. The name and
 * mobile are URL-encoded into the query. A 200 reply copies the returned id into the caller's
 * Contact object, so that object now carries the server's id. The dialog shown in onPreExecute is
 * closed in onPostExecute. After that, success calls showLoading, code 999 logs the user out, and
 * other outcomes toast the server message or the default error.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存常用乘客: contactId 为空时新增, 否则修改.
 */
public final class AddContactTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private Contact contact;
	private String customerId;

	public AddContactTask(BaseActivity activity, Contact contact, String customerId) {
		this.activity = activity;
		this.contact = contact;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("contact/saveContact");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		sb.append("&contactId=").append(urlEncode(contact.contactId));
		sb.append("&name=").append(urlEncode(contact.name));
		sb.append("&mobile=").append(urlEncode(contact.mobile));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					String contactId = jsonObject.optString("result");
					// An empty result or the text "null" keeps whatever contactId the Contact
					// already had.
					if (StringUtils.isNotEmpty(contactId) && !contactId.equals("null")) {
						contact.contactId = contactId;
					}
					return 1;
				}
				// Only 999 is singled out. Every other non-200 code takes msg as the error, and a
				// missing msg falls into the JSONException branch as status 0.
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
			activity.showLoading();
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			// Reached for status 0 (network or parse failure) and -1 (server message). The
			// resource string covers the case where no message was read.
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
