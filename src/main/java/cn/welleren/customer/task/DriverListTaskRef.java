/*
 * Fetches the bid drivers for one order and hands the list, together with the server's code, to
 * the activity's onDriversLoaded. doRequest fills drivers and statusCode, and onPostExecute reads
 * them; code 999 logs the user out instead.
 */
package cn.welleren.customer.task;

import cn.welleren.customer.model.Driver;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞价司机异步类: 取新到的竞价司机, 交给页面的 onDriversLoaded(司机列表, 返回码)
 */
public final class DriverListTaskRef extends NetworkTask {

	private BaseActivity activity;
	private String orderId, customerId;
	/**
	 * Raw List of Driver objects. It stays null unless the reply's code was 200, so errors deliver
	 * null, and a 200 without a result array delivers an empty list.
	 */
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
		StringBuffer sb = signedUrl("order/getBidDrivers");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(customerId);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// Stored before the checks, so the activity receives the server's own code on -1,
				// while a missing reply leaves it 0.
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
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		// With no activity nothing happens, not even the 999 logout. Otherwise every result except
		// 3 reaches onDriversLoaded, including -1 and 0.
		if (activity != null) {
			if (statu == 3) {
				LoginRedirect.logoutOnOtherDevice(activity);
				return;
			}
			activity.onDriversLoaded(drivers, statusCode);
		}
	}

}
