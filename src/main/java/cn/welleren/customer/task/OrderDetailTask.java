/*
 * Fetches one order's details and either opens them on a screen or, when started without one,
 * wakes the device and sends the user to payment. The two screen constructors take activity from a
 * ScoreOrderPage or an OrderListFragment. The screenless constructor leaves activity null and
 * keeps the fee for the payment step. onPreExecute shows a non-cancellable dialog only when there
 * is an activity, doRequest stores the parsed Order in orderDetail and returns a code, and
 * onPostExecute chooses the payment path or the screen path from activity and orderDetail.
 */
package cn.welleren.customer.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.PowerManager;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.AreaInfo;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.module.order.OrderListFragment;
import cn.welleren.customer.module.order.OrderPayPage;
import cn.welleren.customer.module.order.ScoreOrderPage;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.NotificationHelper;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class OrderDetailTask extends NetworkTask {

	private OrderListFragment orderFragment;
	private ScoreOrderPage scoreOrderPage;
	private Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set only by doRequest on a 200 reply; it stays null otherwise, which keeps onPostExecute off
	 * the payment path.
	 */
	private Order orderDetail;
	private String orderId, customerId, errorMessage = null;

	/**
	 * Set only by the screenless constructor and passed on to OrderPayPage as orderFee.
	 */
	private int orderFee;
	/**
	 * True only for the screenless constructor; it is passed to NotificationHelper.show.
	 */
	private boolean showNotification = false;
	private AreaInfo pushMessage;

	public OrderDetailTask(ScoreOrderPage scoreOrderPage, String orderId, String customerId) {
		this.scoreOrderPage = scoreOrderPage;
		this.activity = this.scoreOrderPage;
		this.orderId = orderId;
		this.customerId = customerId;
	}

	public OrderDetailTask(OrderListFragment orderFragment, String orderId, String customerId) {
		this.orderFragment = orderFragment;
		// activity is read from the fragment at construction time, so it is null if the fragment
		// is not attached at that moment.
		this.activity = orderFragment.getActivity();
		this.orderId = orderId;
		this.customerId = customerId;
	}

	// Without a screen: used in the background to prompt for payment
	public OrderDetailTask(String orderId, String customerId, int orderFee, AreaInfo pushMessage) {
		this.orderId = orderId;
		this.customerId = customerId;
		this.orderFee = orderFee;
		this.pushMessage = pushMessage;
		this.showNotification = true;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... arg0) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();

		sb.append(AppSession.getInstance().getBaseUrl()).append("order/getOrderDetail?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(customerId);

		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String json = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				// 999 gives 3; other non-200 codes store msg and give -1, and 200 parses result
				// into orderDetail before returning 1.
				if (jsonObject.getInt("code") != 200) {
					if (jsonObject.getInt("code") == 999)
						return 3;
					this.errorMessage = jsonObject.getString("msg");
					return -1;
				}
				JSONObject jsonOrder = jsonObject.getJSONObject("result");
				orderDetail = Order.fromJson(jsonOrder);
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			httpClient.close();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		// The payment path needs all three conditions: no screen, a parsed order, and payState 0.
		// For example, a screenless task whose order has payState 1 falls to the else branch,
		// where, with activity null, nothing visible happens.
		if (activity == null && this.orderDetail != null && this.orderDetail.payState == 0) {
			((PowerManager) AppSession.getInstance().getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright").acquire(10000);
			Context context = AppSession.getInstance().getContext();
			NotificationHelper.show(context, "服务完成", "服务已经完成,请您去支付", this.showNotification);
			Intent intent = new Intent(AppSession.getInstance().getContext(), OrderPayPage.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the application
			// context rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("orderId", this.orderId);
			intent.putExtra("orderNo", this.orderDetail.orderNo);
			intent.putExtra("orderFee", this.orderFee);
			intent.putExtra("estimateFee", orderDetail.predictTotalFee);
			// couponPay is cast to int, so a fractional value such as 3.5 is passed as 3.
			intent.putExtra("couponValue", (int) orderDetail.couponPay);
			AppSession.getInstance().getContext().startActivity(intent);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The constructors set at most one of the two screen fields, so at most one
			// openOrderDetail call runs on success.
			if (statu == 1) {
				if (orderFragment != null) {
					this.orderFragment.openOrderDetail(this.orderDetail);
				}
				if (scoreOrderPage != null) {
					this.scoreOrderPage.openOrderDetail(this.orderDetail);
				}
			} else if (statu == 3) {
				// Only a screen can be logged out; the push path has none
				if (orderFragment != null) {
					LoginRedirect.logoutOnOtherDevice(orderFragment);
				} else if (scoreOrderPage != null) {
					LoginRedirect.logoutOnOtherDevice(scoreOrderPage);
				}
			} else if (this.activity != null) {
				if (StringUtils.isEmpty(this.errorMessage)) {
					this.errorMessage = this.activity.getResources().getString(R.string.error_msg);
				}
				ToastUtil.showToast(this.activity, this.errorMessage);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在加载中...");
			progressDialog.setOnCancelListener(new OrderDetailCancelListener(this));
			// Neither back nor an outside tap closes this dialog, so it stays until onPostExecute
			// dismisses it on the screen path.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
}
