/*
 * Reads the account balance from getBalance and routes it to whichever caller created the task: a
 * CenterFragment or a BaseActivity. Each constructor sets one of fragment or activity and leaves
 * the other null. context is filled either way for dialogs, resources and toasts. On success the
 * fragment gets openRecharge, or the activity gets setPageSize, with the balance.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Context;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.CenterFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账户余额(元).
 */
public final class BalanceTask extends NetworkTask {

	private BaseActivity activity;
	private CenterFragment fragment;
	private Context context;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String customerId;
	/**
	 * Stays 0 unless a 200 reply is parsed. optInt also yields 0 when result is missing or not
	 * numeric.
	 */
	private int balance = 0;

	public BalanceTask(BaseActivity activity, String customerId) {
		this.activity = activity;
		this.context = activity;
		this.customerId = customerId;
	}

	/**
	 * context is taken from fragment.getActivity() at construction. If the fragment is not
	 * attached then, context is null and no dialog is shown.
	 */
	public BalanceTask(CenterFragment fragment, String customerId) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("getBalance");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					// The same value is pushed to LoginRedirect.updateInfo before onPostExecute
					// runs, so the stored info changes even if the caller has gone away.
					balance = jsonObject.optInt("result");
					// 本地用户信息中的余额同步更新
					LoginRedirect.updateInfo(String.valueOf(balance));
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
			// The fragment is checked first, so a task built with the fragment constructor never
			// touches activity, which is null there.
			if (fragment != null) {
				fragment.openRecharge(balance);
			} else {
				activity.setPageSize(balance);
			}
		} else if (statu == 3) {
			if (fragment != null) {
				LoginRedirect.logoutOnOtherDevice(fragment);
			} else {
				LoginRedirect.logoutOnOtherDevice(activity);
			}
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				// context is used here instead of activity because activity is null when the task
				// came from the fragment.
				errorMessage = context.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(context, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在查询余额...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
