/*
 * Confirms one order on the server by its id and refreshes the calling screen on success.
 * onPreExecute shows a progress dialog, and doRequest sends a signed GET and converts the JSON
 * reply to a numeric code. onPostExecute dismisses the dialog, then calls activity.loadMore(),
 * logs out, or shows an error toast. The activity must be non-null, because onPreExecute and
 * onPostExecute both use it directly.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage = null;
	private List orders =new ArrayList();
	private String orderId;
	public ConfirmOrderTask(BaseActivity baseActivity,String orderId) {
		this.activity = baseActivity;
		this.orderId = orderId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... arg0) {
		StringBuffer sb = new StringBuffer();
		// orderId comes first in the query, right after the endpoint, without URL encoding; the
		// signing fields follow with & separators.
		sb.append(AppSession.getInstance().getBaseUrl()).append("order/confirmOrder?orderId=");
		sb.append(orderId);
		
		String timestamp = System.currentTimeMillis()+"";
		String randomCode = SignUtil.randomCode();
		
		sb.append("&account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		// The signature is computed from this call's timestamp and nonce, so it changes on every
		// request.
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());

		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			// An empty body skips to the final return 0.
			if (StringUtils.isNotEmpty(str)) {
				orders = new ArrayList();
				JSONObject jsonObject = new JSONObject(str);
				// 200 gives 1 and 999 gives 3; other codes store msg and give -1, and a missing
				// code or msg throws and gives 0.
				if (jsonObject.getInt("code") == 200)
					return 1;
				if (jsonObject.getInt("code") == 999)
					return 3;
				this.errorMessage = jsonObject.getString("msg");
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

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		// 1 reloads through loadMore, 3 logs out for a sign-in on another device, and -1 or 0
		// shows the server msg or the error_msg resource.
		if (statu == 1) {
			activity.loadMore();
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			if (StringUtils.isEmpty(this.errorMessage)) {
				this.errorMessage = activity.getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setMessage("正在确认订单...");
		this.progressDialog.setOnCancelListener(new ConfirmOrderCancelListener(this));
		// Outside taps cannot close the dialog; the back key still can, because setCancelable
		// keeps its default.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
	}
}
