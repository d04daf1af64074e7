package cn.welleren.customer.task;

import android.net.http.AndroidHttpClient;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Driver;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞价司机异步类: 取新到的竞价司机, 交给页面的 onDriversLoaded(司机列表, 返回码)
 */
public final class DriverListTaskRef extends NetworkTask {

	private BaseActivity activity;
	private String orderId, customerId;
	private List drivers = null;
	private int statusCode = 0;// 服务器返回的 code, 请求失败为0

	public DriverListTaskRef(BaseActivity baseActivity, String orderId, String customerId) {
		activity = baseActivity;
		this.orderId = orderId;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error code, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("order/getBidDrivers?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getLabel());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(customerId);
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				statusCode = jsonObject.getInt("code");
				if (statusCode == 999)
					return 3;
				if (statusCode != 200)
					return -1;
				drivers = new ArrayList();
				JSONArray jsonArray = jsonObject.optJSONArray("result");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						drivers.add(Driver.fromJson(jsonArray.getJSONObject(i)));
					}
				}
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
		if (activity != null) {
			if (statu == 3) {
				LoginRedirect.logoutOnOtherDevice(activity);
				return;
			}
			activity.onDriversLoaded(drivers, statusCode);
		}
	}

}
