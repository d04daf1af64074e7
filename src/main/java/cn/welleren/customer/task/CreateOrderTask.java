package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.widget.Button;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderModel;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.service.ServerWatiActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 下单异步类: 发送订单, 成功后进入派车等待页面
 */
public final class CreateOrderTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage = null;
	private OrderModel orderModel;
	private Button submitButton;
	private String location;// 下单时的位置 "经度,纬度"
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
		OrderModel o = orderModel;
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("order/createOrder?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getLabel());
		sb.append("&customerId=").append(encodeParam(LoginRedirect.getUserId()));
		sb.append("&userMobile=").append(encodeParam(o.userMobile));
		sb.append("&userName=").append(encodeParam(o.userName));
		sb.append("&userId=").append(encodeParam(o.userId));
		sb.append("&contactName=").append(encodeParam(o.contactName));
		sb.append("&contactMobile=").append(encodeParam(o.contactMobile));
		sb.append("&serverType=").append(o.serverType);
		sb.append("&cityCode=").append(encodeParam(o.cityCode));
		sb.append("&cityName=").append(encodeParam(o.cityName));
		sb.append("&useTime=").append(encodeParam(o.useTime));
		sb.append("&startName=").append(encodeParam(o.startName));
		sb.append("&startAddress=").append(encodeParam(o.startAddress));
		sb.append("&startLocation=").append(encodeParam(o.startLocation));
		sb.append("&endName=").append(encodeParam(o.endName));
		sb.append("&endAddress=").append(encodeParam(o.endAddress));
		sb.append("&endLocation=").append(encodeParam(o.endLocation));
		sb.append("&airportCode=").append(encodeParam(o.airportCode));
		sb.append("&flightNo=").append(encodeParam(o.flightNo));
		sb.append("&carTypeId=").append(o.carTypeId);
		sb.append("&carTypeName=").append(encodeParam(o.carTypeName));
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
		sb.append("&couponId=").append(encodeParam(o.couponId));
		sb.append("&location=").append(encodeParam(location));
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
				JSONObject result = jsonObject.getJSONObject("result");
				orderId = result.getString("orderId");
				orderNo = result.getString("orderNo");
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

	// 空值发送为空串
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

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
