/*
 * Asks order/getOrderState for one order's current state and hands the parsed OrderInfo to the
 * calling page. doRequest turns the JSON reply into a status code and keeps the parsed order in a
 * field. onPostExecute then reads that field: it logs the user out on status 3, or toasts any
 * server message and calls setListModel.
 */
package cn.welleren.customer.task;

import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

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
		StringBuffer sb = signedUrl("order/getOrderState");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(LoginRedirect.getUserId());
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// 999 is tested before the generic non-200 check, so a 999 reply never reaches the
				// msg branch and never sets errorMessage.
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
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (activity != null) {
			// Status 3 returns early, so setListModel is skipped after a logout. Statuses 0, -1
			// and 1 all reach it, with orderInfo set only on the success path.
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
