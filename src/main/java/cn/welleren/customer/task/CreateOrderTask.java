/*
 * Submits a new order built from an OrderModel and, when the server accepts it, opens
 * ServerWatiActivity with the order's details. onPreExecute disables the submit button and shows a
 * progress dialog that cannot be cancelled. doRequest sends every order field plus the device
 * number, the signed-in customer and the current location, and stores orderId and orderNo from the
 * reply. onPostExecute closes the dialog, re-enables the button and branches on the code doRequest
 * returned, reading the fields that doRequest wrote.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import cn.welleren.customer.R;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderModel;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.service.ServerWatiActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 下单异步类: 发送订单, 成功后进入派车等待页面
 */
public final class CreateOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set only when the server replies with a code other than 200 and 999; it stays null after a
	 * missing reply or an exception, so onPostExecute falls back to R.string.error_msg.
	 */
	private String errorMessage = null;
	private OrderModel orderModel;
	/**
	 * May be null, and every use checks for that; it is re-enabled in onPostExecute whatever the
	 * result.
	 */
	private Button submitButton;
	private String location;// 下单时的位置 "经度,纬度"
	/**
	 * Filled from the reply's result object on success, then copied into the OrderVo and the
	 * launch Intent.
	 */
	private String orderId, orderNo;

	public CreateOrderTask(OrderModel orderModel, BaseActivity baseActivity, Button submitButton, String location) {
		this.orderModel = orderModel;
		this.activity = baseActivity;
		this.submitButton = submitButton;
		this.location = location;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		// Text fields go through urlEncode, while numeric and flag fields are appended as they
		// are. customerId comes from LoginRedirect rather than the model, but userId comes from
		// the model.
		OrderModel o = orderModel;
		StringBuffer sb = signedUrl("order/createOrder");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(LoginRedirect.getUserId()));
		sb.append("&userMobile=").append(urlEncode(o.userMobile));
		sb.append("&userName=").append(urlEncode(o.userName));
		sb.append("&userId=").append(urlEncode(o.userId));
		sb.append("&contactName=").append(urlEncode(o.contactName));
		sb.append("&contactMobile=").append(urlEncode(o.contactMobile));
		sb.append("&serverType=").append(o.serverType);
		sb.append("&cityCode=").append(urlEncode(o.cityCode));
		sb.append("&cityName=").append(urlEncode(o.cityName));
		sb.append("&useTime=").append(urlEncode(o.useTime));
		sb.append("&startName=").append(urlEncode(o.startName));
		sb.append("&startAddress=").append(urlEncode(o.startAddress));
		sb.append("&startLocation=").append(urlEncode(o.startLocation));
		sb.append("&endName=").append(urlEncode(o.endName));
		sb.append("&endAddress=").append(urlEncode(o.endAddress));
		sb.append("&endLocation=").append(urlEncode(o.endLocation));
		sb.append("&airportCode=").append(urlEncode(o.airportCode));
		sb.append("&flightNo=").append(urlEncode(o.flightNo));
		sb.append("&carTypeId=").append(o.carTypeId);
		sb.append("&carTypeName=").append(urlEncode(o.carTypeName));
		sb.append("&distance=").append(o.distance);
		sb.append("&duration=").append(o.duration);
		sb.append("&baseFee=").append(o.baseFee);
		sb.append("&distanceFee=").append(o.distanceFee);
		sb.append("&durationFee=").append(o.durationFee);
		sb.append("&totalFee=").append(o.totalFee);
		sb.append("&mileage=").append(o.mileage);
		sb.append("&hours=").append(o.hours);
		sb.append("&baseMileage=").append(o.baseMileage);
		sb.append("&baseHours=").append(o.baseHours);
		sb.append("&fixedPrice=").append(o.fixedPrice);
		sb.append("&perKilometerPrice=").append(o.perKilometerPrice);
		sb.append("&perHourPrice=").append(o.perHourPrice);
		sb.append("&nightServiceFee=").append(o.nightServiceFee);
		sb.append("&warningLimit=").append(o.warningLimit);
		sb.append("&longMileage=").append(o.longMileage);
		sb.append("&perLongMileagePrice=").append(o.perLongMileagePrice);
		sb.append("&saleFlag=").append(o.saleFlag);
		sb.append("&couponId=").append(urlEncode(o.couponId));
		sb.append("&location=").append(urlEncode(location));
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// Code 999 returns 3 before any other check, so onPostExecute logs the user out
				// instead of showing a message.
				if (jsonObject.getInt("code") == 999)
					return 3;
				if (jsonObject.getInt("code") != 200) {
					errorMessage = jsonObject.getString("msg");
					return -1;
				}
				// A 200 reply that lacks result, orderId or orderNo throws JSONException; the
				// catch below turns it into 0 and the generic error toast.
				JSONObject result = jsonObject.getJSONObject("result");
				orderId = result.getString("orderId");
				orderNo = result.getString("orderNo");
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// Reached when getJson returns null.
		return 0;
	}

	/**
	 * The dialog is dismissed and the button re-enabled first, so both happen on every outcome.
	 * Then 1 opens the waiting page, 3 logs out, and 0 or -1 shows errorMessage or the generic
	 * text.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (submitButton != null) {
			submitButton.setEnabled(true);
		}
		if (statu == 1) {
			// 订单信息带到派车等待页面
			OrderVo orderVo = new OrderVo();
			orderVo.orderId = orderId;
			orderVo.orderNo = orderNo;
			orderVo.passagerName = orderModel.contactName;
			orderVo.passagerMobile = orderModel.contactMobile;
			orderVo.serviceTime = orderModel.useTime;
			orderVo.serviceType = orderModel.serverType;
			orderVo.carType = orderModel.carTypeName;
			orderVo.originAddress = orderModel.startAddress;
			orderVo.destinationAddress = orderModel.endAddress;
			orderVo.distance = orderModel.distance;
			orderVo.duration = orderModel.duration;
			// 分 → 元, 四舍五入
			orderVo.orderTotalFee = new BigDecimal(orderModel.totalFee / 100.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "";
			orderVo.state = OrderInfo.initialState;
			// orderId is passed twice: inside the serialized OrderVo under ORDER_VO, and as its
			// own extra.
			Intent intent = new Intent(activity, ServerWatiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ORDER_VO", orderVo);
			intent.putExtras(bundle);
			intent.putExtra("orderId", orderId);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	/**
	 * Neither back nor an outside touch can close the dialog, so within this class only the
	 * dismiss in onPostExecute closes it.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 提交期间禁止重复下单
		if (submitButton != null) {
			submitButton.setEnabled(false);
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在提交订单...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

}
