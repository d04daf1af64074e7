/*
 * Asks the server for the state of one payment trade and passes the numeric state to the
 * activity's setPageIndex. A progress dialog is shown for the request and dismissed when the
 * result arrives. Code 999 logs the user out, and other failures toast the server's msg or the
 * generic text.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import org.json.JSONObject;

/**
 * 查询在线支付交易的状态: 0 处理中, 1 已支付, 2 未支付; 结果交给 setPageIndex.
 */
public final class PayStateTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String tradeNo;
	/**
	 * Meaningful only after doRequest has returned 1; otherwise it keeps its default 0.
	 */
	private int payState;

	public PayStateTask(BaseActivity activity, String tradeNo) {
		this.activity = activity;
		this.tradeNo = tradeNo;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("order/getPayState");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&tradeNo=").append(tradeNo);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					// result must be numeric; any other value throws JSONException, and the task
					// reports 0 instead of a state. Example: result 1 leads to setPageIndex(1).
					payState = jsonObject.getInt("result");
					return 1;
				}
				if (jsonObject.getInt("code") == 999)
					return 3;
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * Dismisses the dialog before branching, so it closes on every outcome.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (statu == 1) {
			activity.setPageIndex(payState);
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
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在查询支付结果...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
