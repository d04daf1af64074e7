/*
 * Sends one AddressModel to address/saveAddress and reports the outcome on the activity. doRequest
 * builds the query from the model's fields and maps the JSON reply to a status code. On success it
 * writes the returned id back into the same AddressModel object the caller passed in. onPreExecute
 * shows a dialog that onPostExecute dismisses. onPostExecute then calls showLoading on success,
 * logs out on status 3, or toasts the server message or the default error text.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存常用地址: addressId 为空时新增, 否则修改.
 */
public final class AddAddressTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private AddressModel address;
	private String customerId;

	public AddAddressTask(BaseActivity activity, AddressModel address, String customerId) {
		this.activity = activity;
		this.address = address;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("address/saveAddress");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		sb.append("&addressId=").append(urlEncode(address.addressId));
		sb.append("&address=").append(urlEncode(address.address));
		sb.append("&remark=").append(urlEncode(address.remark));
		// Both coordinates are appended as they are, without urlEncode, unlike the text fields
		// around them.
		sb.append("&longtitude=").append(address.longtitude);
		sb.append("&latitude=").append(address.latitude);
		sb.append("&city=").append(urlEncode(address.city));
		sb.append("&district=").append(urlEncode(address.district));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					String addressId = jsonObject.optString("result");
					// An empty result, or the literal text "null" that optString gives for a JSON
					// null, leaves the caller's existing addressId unchanged.
					if (StringUtils.isNotEmpty(addressId) && !addressId.equals("null")) {
						address.addressId = addressId;
					}
					return 1;
				}
				if (jsonObject.getInt("code") == 999)
					return 3;
				// Any code other than 200 and 999 counts as a server error. If msg is absent,
				// getString throws JSONException and the task ends with status 0 instead of -1.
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
			// Statuses 0 and -1 share this branch. When no server message was captured,
			// R.string.error_msg is shown instead.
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
