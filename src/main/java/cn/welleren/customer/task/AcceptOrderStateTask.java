package cn.welleren.customer.task;

import android.net.http.AndroidHttpClient;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.OrderInfo;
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

/**
 * 订单状态异步类: 查询派车结果, 交给页面的 setListModel (失败时为null)
 */
public final class AcceptOrderStateTask extends NetworkTask {

	private BaseActivity activity;
	private String errorMessage;
	private String orderId;
	private OrderInfo orderInfo;

	public AcceptOrderStateTask(BaseActivity baseActivity, String orderId) {
		activity = baseActivity;
		this.orderId = orderId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("order/getOrderState?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getLabel());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(LoginRedirect.getUserId());
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") == 999)
					return 3;
				if (jsonObject.getInt("code") != 200) {
					errorMessage = jsonObject.getString("msg");
					return -1;
				}
				// 只解析 result 对象
				orderInfo = OrderInfo.parse(jsonObject.getJSONObject("result").toString());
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
			if (statu == -1 && StringUtils.isNotEmpty(errorMessage)) {
				ToastUtil.showToast(activity, errorMessage);
			}
			activity.setListModel(orderInfo);
		}
	}

}
