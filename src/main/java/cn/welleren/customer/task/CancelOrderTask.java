/*
 * Asks the server to cancel one order for one customer and reports the outcome on the calling
 * screen. onPreExecute shows a cancellable progress dialog. doRequest sends a signed GET with the
 * order and customer ids and turns the JSON reply into a numeric code, and onPostExecute dismisses
 * the dialog and acts on that code. errorMessage is written by doRequest and read by
 * onPostExecute. When other code sets the static WellerenAppliaction.ignoreCancelOrderResult flag,
 * onPostExecute skips all of its handling once.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class CancelOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String orderId, customerId;

	public CancelOrderTask(BaseActivity baseActivity, String orderId, String customerId) {
		activity = baseActivity;
		this.orderId = orderId;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		// The query is built in a fixed order: base URL and endpoint, the fixed account fields,
		// timestamp and nonce, a signature over both, then the device number and the two ids,
		// which are appended without URL encoding.
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("order/cancelOrder?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		// The signature covers this call's own timestamp and nonce, so each request carries fresh
		// values.
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(customerId);
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			// An empty body leaves the try block and reaches the final return 0, the same code as
			// a network or parse failure.
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				// A code of 200 gives 1 and 999 gives 3; any other code stores the server's msg
				// for the toast and gives -1. A reply with no integer code or no msg throws and
				// becomes 0.
				if (jsonObject.getInt("code") == 200)
					return 1;
				if (jsonObject.getInt("code") == 999)
					return 3;
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// This runs on every path, including the early returns, so the client is closed after
			// each request.
			httpClient.close();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		// When the flag is set, this result is dropped once and the flag is cleared
		if (WellerenAppliaction.ignoreCancelOrderResult) {
			WellerenAppliaction.ignoreCancelOrderResult = false;
			return;
		}
		// The user may already have closed the dialog with back or an outside tap, so it is
		// dismissed only while it is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Code 1 hides the activity's loading state and 3 logs the user out as signed in on
		// another device. Both -1 and 0 show a toast, which falls back to the error_msg resource
		// when no server msg was stored.
		if (activity != null) {
			if (statu == 1) {
				activity.hideLoading();
			} else if (statu == 3) {
				LoginRedirect.logoutOnOtherDevice(activity);
			} else {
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
			progressDialog.setMessage("正在取消订单...");
			progressDialog.setOnCancelListener(new CancelOrderCancelListener(this));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
	}

}
