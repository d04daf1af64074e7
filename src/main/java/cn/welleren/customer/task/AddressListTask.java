/*
 * Loads the customer's saved addresses from address/getAddressList into a list field, then passes
 * it to the activity's appendItems. doRequest fills the list entry by entry while parsing.
 * onPostExecute reads the list only on status 1. A progress dialog spans the request. Status 3
 * logs the user out, and other failures toast the server message or the default error.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用地址列表.
 */
public final class AddressListTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String customerId;
	// 页面会用迭代器删除无效地址, 所以用可修改的列表
	private List<AddressModel> addresses = new ArrayList<AddressModel>();

	public AddressListTask(BaseActivity activity, String customerId) {
		this.activity = activity;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("address/getAddressList");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					// A missing or non-array result is still a success with an empty list, so the
					// page receives zero addresses rather than an error.
					JSONArray array = jsonObject.optJSONArray("result");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							// Entries for which AddressModel.fromJson returns null are skipped. A
							// malformed element that makes getJSONObject throw aborts the whole
							// load with status 0.
							AddressModel address = AddressModel.fromJson(array.getJSONObject(i));
							if (address != null) {
								addresses.add(address);
							}
						}
					}
					return 1;
				}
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
			// The second argument is passed as true on every call from this task.
			activity.appendItems(addresses, true);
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
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
