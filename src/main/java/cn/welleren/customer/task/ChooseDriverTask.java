/*
 * Tells order/chooseDriver which bidding driver the customer picked for an order. On a 200 reply,
 * onPostExecute copies the driver's name, phone, plate and brand into the caller's OrderVo and
 * marks it active. It then opens ServerSuccess2Activity with that OrderVo and the orderId, and
 * finishes the current page. Code 999 logs the user out, and other failures toast a message and
 * keep the page open.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Driver;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.service.ServerSuccess2Activity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import org.json.JSONObject;

/**
 * 选择司机异步类: 选定竞价司机, 成功后进入派单结果页面
 */
public final class ChooseDriverTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private OrderVo orderVo;
	private String orderId, customerId;
	private Driver driver;

	public ChooseDriverTask(BaseActivity baseActivity, OrderVo orderVo, String orderId, String customerId, Driver driver) {
		activity = baseActivity;
		this.orderVo = orderVo;
		this.orderId = orderId;
		this.customerId = customerId;
		this.driver = driver;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("order/chooseDriver");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		// orderId, customerId and driverId are appended without urlEncode, unlike the fields in
		// the address and contact tasks.
		sb.append("&orderId=").append(orderId);
		sb.append("&customerId=").append(customerId);
		sb.append("&driverId=").append(driver.driverId);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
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
			// 选定的司机即派单成功
			orderVo.driverName = driver.driverName;
			orderVo.driverMobile = driver.driverMobile;
			orderVo.carPlateNumber = driver.carPlateNumber;
			orderVo.carBrand = driver.carBrand;
			orderVo.state = OrderInfo.activeState;
			Intent intent = new Intent(activity, ServerSuccess2Activity.class);
			Bundle bundle = new Bundle();
			// The receiving page reads the OrderVo under "ORDER_VO" from the bundle and the id
			// under the separate "orderId" extra.
			bundle.putSerializable("ORDER_VO", orderVo);
			intent.putExtras(bundle);
			intent.putExtra("orderId", orderId);
			activity.startActivity(intent);
			// finish() runs after startActivity, so the new page opens and the driver choice page
			// is removed from the back stack.
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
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
		// Unlike most tasks here, there is no null check on activity. The dialog also ignores the
		// back key because setCancelable is false.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在提交...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
