/*
 * Shows one order passed in as a serialized Order and lets the user cancel or pay it. onCreate
 * fills every text row from the order, hides rows whose data is absent or zero, and decides from
 * orderStatus and payState whether the cancel title and the pay bar appear. onClick reveals the
 * cancel panel or starts OrderPayPage with fee extras. hideLoading records a completed cancel in
 * the cancelled flag, which onClick checks so that a second cancel only shows a toast. The shared
 * WellerenAppliaction.paySucceeded flag is cleared in onCreate and checked in onResume, so the
 * page closes once a payment elsewhere succeeds.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.OrderText;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

public class OrderDetailPage extends BaseActivity implements View.OnClickListener {
	Order order;
	/**
	 * Set only by hideLoading; once true, the cancel title only shows a toast instead of reopening
	 * the cancel panel.
	 */
	private boolean cancelled = false;
	RelativeLayout cancelLayout;
	private Button cancelButton;
	private Button payButton;

	@Override
	public final void hideLoading() {
		cancelled = true;
		WellerenAppliaction.noticeView.setText("订单状态 : 取消");
		ToastUtil.showToast(this, "订单取消成功");
		cancelLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new FinishRunnable(this), 300);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		// The title button only has this listener for statuses 1 to 4, so this case is reached
		// only for those orders.
		case R.id.next_title:
			if (cancelled) {
				ToastUtil.showToast(this, "该订单已经取消");
			} else {
				cancelLayout.setVisibility(View.VISIBLE);
				// The listener is attached each time the panel opens, so cancelButton does nothing
				// until the user has opened the panel at least once.
				cancelButton.setOnClickListener(new CancelOrderClickListener(
						this));
			}
			break;
		case R.id.order_pay_btn:
			Intent intent = new Intent(this, OrderPayPage.class);
			// order is the instance read in onCreate, so fee strings there have already been
			// normalised.
			intent.putExtra("orderId", order.id);
			// The fee string is parsed as a float and truncated toward zero, e.g. "12.80" becomes
			// 12; an empty string gives 0. onCreate has already replaced "null" with "0.00", so
			// that value parses to 0.
			int actualTotalFee =
					StringUtils.isNotEmpty(order.totalFee) ? (int) Float
							.parseFloat(order.totalFee) : 0;
			intent.putExtra("estimateFee", order.predictTotalFee);
			intent.putExtra("orderFee", actualTotalFee);
			// couponPay is truncated the same way, e.g. 5.5 becomes 5.
			intent.putExtra("couponValue", (int) order.couponPay);
			intent.putExtra("orderNo", order.orderNo);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_details);
		WellerenAppliaction.paySucceeded = false; // a payment made before this page is not its own
		// The rest of onCreate dereferences order, so the caller must supply this extra.
		order = (Order) getIntent().getSerializableExtra("order_detail_model");
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("订单详情");
		// Only statuses 1 to 4 get the cancel title and its click handling; for all others the
		// title is hidden.
		if (order.orderStatus == 1 || order.orderStatus == 2
				|| order.orderStatus == 3 || order.orderStatus == 4) {
			((TextView) findViewById(R.id.next_title)).setText("取消订单");
			findViewById(R.id.next_title).setOnClickListener(this);
		} else {
			findViewById(R.id.next_title).setVisibility(View.GONE);
		}
		// Status 6 is also the only status whose duration and distance rows use the second label
		// set below.
		if (order.orderStatus == 6) {
			if (order.commentStatus == 1) {
				((TextView) findViewById(R.id.score_tv)).setText("未评分");
			} else {
				((TextView) findViewById(R.id.score_tv)).setText("评分记录: "
						+ order.score);
			}
		} else {
			findViewById(R.id.score_tv).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.order_no_tv)).setText("订单号: "
				+ order.orderNo);
		((TextView) findViewById(R.id.order_status_tv)).setText("订单状态: "
				+ OrderText.getStatusText(order.orderStatus));
		String time = "预估时间: ";
		String distance = "预估行驶里程: ";

		// Each row shows the overage only when the included amount is smaller than the actual one,
		// e.g. duration 75 and minute 60 give "75分钟" followed by an overage of 15; when minute
		// equals or exceeds duration, only the duration is shown.
		if (order.orderStatus == 6) {
			if (order.minute >= order.duration) {
				time = "行驶时间: " + order.duration + "分钟";
			} else {
				time =
						"行驶时间: " + order.duration + "分钟(超时长 : "
								+ (order.duration - order.minute) + "分钟)";
			}
			if (order.mileage >= order.distance) {
				distance = "实际行驶里程: " + order.distance + "公里";
			} else {
				distance =
						"实际行驶里程: " + order.distance + "公里(超公里数 : "
								+ (order.distance - order.mileage) + "公里)";
			}
		} else {
			if (order.minute >= order.duration) {
				time += order.duration + "分钟";
			} else {
				time +=
						order.duration + "分钟(超时长 : "
								+ (order.duration - order.minute) + "分钟)";
			}
			if (order.mileage >= order.distance) {
				distance += order.distance + "公里";
			} else {
				distance +=
						order.distance + "公里(超公里数 : "
								+ (order.distance - order.mileage) + "公里)";
			}
		}

		((TextView) findViewById(R.id.coast_duration_tv)).setText(time);
		((TextView) findViewById(R.id.coast_distance_tv)).setText(distance);
		((TextView) findViewById(R.id.person_name_tv)).setText("乘车人: "
				+ order.passenger);
		((TextView) findViewById(R.id.person_mobile_tv)).setText("联系电话: "
				+ order.contactTel);
		((TextView) findViewById(R.id.server_type_tv)).setText("服务类型: "
				+ order.serviceType);
		((TextView) findViewById(R.id.car_type_tv)).setText("服务车型: "
				+ order.carType);
		// An empty flight number hides both the row and its divider, so no empty row is left on
		// screen.
		if (StringUtils.isEmpty(order.flightNo)) {
			findViewById(R.id.airport_no_tv).setVisibility(View.GONE);
			findViewById(R.id.airport_line_bg).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.airport_no_tv)).setText("航班号: "
					+ order.flightNo);
		}
		((TextView) findViewById(R.id.user_car_time_tv)).setText("用车时间: "
				+ DateUtil.formatDateTime(order.serviceTime));
		// 是否显示司机
		if (StringUtils.isEmpty(order.driverName)) {
			findViewById(R.id.driver_name_tv).setVisibility(View.GONE);
			findViewById(R.id.driver_name_tv_line).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.driver_name_tv)).setText("服务司机: "
					+ order.driverName);
		}
		// 司机手机
		if (StringUtils.isEmpty(order.driverMobile)) {
			findViewById(R.id.call_driver_layout).setVisibility(View.GONE);
			findViewById(R.id.driver_mobile_tv_line).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.driver_mobile_tv)).setText("司机手机: "
					+ order.driverMobile);
			findViewById(R.id.call_driver_layout).setOnClickListener(
					new DialClickListener(this));
		}
		((TextView) findViewById(R.id.orgin_tv)).setText("上车地点: "
				+ order.origin);
		((TextView) findViewById(R.id.destination_tv))
				.setText("下车地点: " + order.destination);

		((TextView) findViewById(R.id.base_cost_tv)).setText("用车费用: "
				+ order.price + "元起(含)含" + order.minute + "分钟及"
				+ order.mileage + "公里里程");
		((TextView) findViewById(R.id.other_coast_tv)).setText("超时费: "
				+ order.perMinPrice + "元/分钟 超公里: "
				+ order.perMileagePrice
				+ "元/公里\n备注: (服务过程中有时间在23:00~6:00收取夜间服务费)");
		((TextView) findViewById(R.id.pay_status_tv)).setText("支付状态:"
				+ OrderText.getPayText(order.payState));
		// The literal string "null" is treated like an empty value, so the fee reads "0.00" and
		// the pay click can parse it.
		if (StringUtils.isEmpty(order.totalFee) || "null".equals(order.totalFee)) {
			order.totalFee = "0.00";
		}
		((TextView) findViewById(R.id.order_fee_tv)).setText("订单金额: "
				+ order.totalFee + "元");
		((TextView) findViewById(R.id.coupon_fee_tv)).setText("优惠券: "
				+ order.couponPay + "元");
		((TextView) findViewById(R.id.actual_fee_tv)).setText("应付金额: "
				+ order.payableMoney + "元");

		// The fee rows below share one rule: an empty string, "null" or exactly "0.00" is
		// rewritten to "0.00" and the row and its divider are hidden; any other text, including
		// "0" or "0.0", is shown as is.
		if (StringUtils.isEmpty(order.overKmFee)
				|| "null".equals(order.overKmFee)
				|| "0.00".equals(order.overKmFee)) {
			order.overKmFee = "0.00";
			findViewById(R.id.over_kmfee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.over_kmfee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.over_kmfee_tv)).setText("超公里费: "
					+ order.overKmFee + "元");
		}

		if (StringUtils.isEmpty(order.overtimeFee)
				|| "null".equals(order.overtimeFee)
				|| "0.00".equals(order.overtimeFee)) {
			order.overtimeFee = "0.00";
			findViewById(R.id.over_timefee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.over_timefee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.over_timefee_tv)).setText("超时长费: "
					+ order.overtimeFee + "元");
		}

		if (StringUtils.isEmpty(order.nightServiceFee)
				|| "null".equals(order.nightServiceFee)
				|| "0.00".equals(order.nightServiceFee)) {
			order.nightServiceFee = "0.00";
			findViewById(R.id.nightfee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.nightfee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.nightfee_tv)).setText("夜间服务费: "
					+ order.nightServiceFee + "元");
		}

		if (StringUtils.isEmpty(order.airportServiceFee)
				|| "null".equals(order.airportServiceFee)
				|| "0.00".equals(order.airportServiceFee)) {
			order.airportServiceFee = "0.00";
			findViewById(R.id.airportfee_tv).setVisibility(View.GONE);
			findViewById(R.id.airportfee_tv_line).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.airportfee_tv)).setText("机场服务费: "
					+ order.airportServiceFee + "元");
		}

		if (StringUtils.isEmpty(order.deadheadFee)
				|| "null".equals(order.deadheadFee)
				|| "0.00".equals(order.deadheadFee)) {
			order.deadheadFee = "0.00";
			findViewById(R.id.deadkmfee_tv).setVisibility(View.GONE);
			findViewById(R.id.deadkmfee_tv_line).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.deadkmfee_tv)).setText("长途费: "
					+ order.deadheadFee + "元");
		}

		if (StringUtils.isEmpty(order.parkFee)
				|| "null".equals(order.parkFee)
				|| "0.00".equals(order.parkFee)) {
			order.parkFee = "0.00";
			findViewById(R.id.parkfee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.parkfee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.parkfee_tv)).setText("停车费: "
					+ order.parkFee + "元");
		}

		if (StringUtils.isEmpty(order.roadBridgeFee)
				|| "null".equals(order.roadBridgeFee)
				|| "0.00".equals(order.roadBridgeFee)) {
			order.roadBridgeFee = "0.00";
			findViewById(R.id.roadfee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.roadfee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.roadfee_tv)).setText("路桥费: "
					+ order.roadBridgeFee + "元");
		}

		if (StringUtils.isEmpty(order.otherFee)
				|| "null".equals(order.otherFee)
				|| "0.00".equals(order.otherFee)) {
			order.otherFee = "0.00";
			findViewById(R.id.otherfee_tv_line).setVisibility(View.GONE);
			findViewById(R.id.otherfee_tv).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.otherfee_tv)).setText("其他费: "
					+ order.otherFee + "元");
		}
		// The cancel panel and button are looked up here, after the order has been drawn; onClick
		// and hideLoading use these fields.
		cancelLayout = (RelativeLayout) findViewById(R.id.cancle_layout);
		cancelButton = (Button) findViewById(R.id.cancle_btn);
		findViewById(R.id.close_btn).setOnClickListener(
				new HideClickListener(this));
		payButton = (Button) findViewById(R.id.order_pay_btn);
		// The pay bar shows only for status 6 or 8 with payState equal to OrderText.UNPAID; every
		// other combination hides it.
		if (order.orderStatus == 6 || order.orderStatus == 8) {
			if (order.payState == OrderText.UNPAID) {
				findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		}
		// The listener is set even when the bar is hidden; a hidden button receives no clicks.
		payButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before finishing so that a later detail page does not also close on
		// the same payment.
		if (WellerenAppliaction.paySucceeded) {
			WellerenAppliaction.paySucceeded = false;
			finish();
		}
	}
}
