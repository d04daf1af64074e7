/*
 * Submits a score for one order as a NetworkTask. onPreExecute shows a modal progress dialog, and
 * doRequest builds the request from the device number, the logged-in customer id, the order id and
 * the score, then maps the JSON reply to a status code. onPostExecute dismisses the dialog and
 * acts on that code. The errorMessage field carries the server's msg from doRequest to
 * onPostExecute.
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
 * 为已完成的订单打分(1-5分), 成功后回调 initViews.
 */
public final class ScoreOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String orderId;
	private int score;

	public ScoreOrderTask(BaseActivity activity, String orderId, int score) {
		this.activity = activity;
		this.orderId = orderId;
		this.score = score;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("order/scoreOrder");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(LoginRedirect.getUserId());
		sb.append("&orderId=").append(orderId);
		sb.append("&score=").append(score);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			// A null reply falls through to the final return 0, the same result as an exception.
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200)
					return 1;
				if (jsonObject.getInt("code") == 999)
					return 3;
				// Any code other than 200 or 999 takes the server's msg; a reply without code or
				// msg throws and gives 0.
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (Exception e) {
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
			activity.initViews();
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			// errorMessage is set only for -1, so a failed request and an empty msg both show the
			// error_msg resource.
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
		progressDialog.setMessage("正在提交评分...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
