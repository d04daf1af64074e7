/*
 * Submits a payment for one order with its split amounts, coupon, trade number, payment kind and
 * channel. On success it passes the trade number from the reply to the activity's setSubtitle. A
 * progress dialog covers the request. Code 999 logs the user out, and any other failure toasts the
 * server's msg or the generic error text.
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
 * 支付订单. tradeStatus: 0 余额支付, 1 在线支付(服务端生成交易, 返回交易号), 2 现金支付;
 * payChannel: 0 余额, 1 支付宝, 2 微信, -1 现金. 成功后把交易号(余额和现金支付为 null)交给 setSubtitle.
 */
public final class PayOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	/**
	 * tradeNo is both input and output: the caller's value is sent with the request and, on a 200
	 * reply, replaced by the reply's result.
	 */
	private String customerId, orderId, couponId, tradeNo;
	private int acntPay, elecPay, coupPay, totalFee, cashPay, tradeStatus, payChannel;

	public PayOrderTask(BaseActivity activity, String customerId, String orderId, String couponId,
			int acntPay, int elecPay, int coupPay, int totalFee, int cashPay, String tradeNo,
			int tradeStatus, int payChannel) {
		this.activity = activity;
		this.customerId = customerId;
		this.orderId = orderId;
		this.couponId = couponId;
		this.acntPay = acntPay;
		this.elecPay = elecPay;
		this.coupPay = coupPay;
		this.totalFee = totalFee;
		this.cashPay = cashPay;
		this.tradeNo = tradeNo;
		this.tradeStatus = tradeStatus;
		this.payChannel = payChannel;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("order/payOrder");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(customerId);
		sb.append("&orderId=").append(orderId);
		// A null couponId or tradeNo is sent as an empty value rather than the text "null" that
		// StringBuffer.append would produce.
		sb.append("&couponId=").append(couponId == null ? "" : couponId);
		sb.append("&acntPay=").append(acntPay);
		sb.append("&elecPay=").append(elecPay);
		sb.append("&coupPay=").append(coupPay);
		sb.append("&totalFee=").append(totalFee);
		sb.append("&cashPay=").append(cashPay);
		sb.append("&tradeNo=").append(tradeNo == null ? "" : tradeNo);
		sb.append("&tradeStatus=").append(tradeStatus);
		sb.append("&payChannel=").append(payChannel);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					// isNull covers both a missing key and JSON null, so either one sets tradeNo
					// to null instead of throwing; a string result such as "T123" replaces the
					// caller's value.
					tradeNo = jsonObject.isNull("result") ? null : jsonObject.getString("result");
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

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (statu == 1) {
			// Receives null when the reply carried no trade number.
			activity.setSubtitle(tradeNo);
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
		progressDialog.setMessage("正在提交支付...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
