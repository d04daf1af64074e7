/*
 * Shows a waiting page while a driver is sought for the order. onCreate registers the page in
 * WellerenAppliaction, fills the booking details, sends one status request and starts a countdown
 * task that runs once per second. setListModel handles each status reply. While the order stays in
 * its initial state, it schedules ServerWaitConfirmTask 5000 ms later. Any other state copies the
 * fee, driver, vehicle and state data into orderVo and moves to ServerSuccess2Activity. Cancel and
 * back both stop the timer before closing.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.AcceptOrderStateTask;
import cn.welleren.customer.task.CancelOrderTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.OrderText;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务等待页面
 */
public class ServerWatiActivity extends BaseActivity implements OnClickListener {

	/**
	 * Built from the ORDER_VO extra, then updated in place from a non-initial reply before being
	 * passed on. setListModel dereferences it, so it must be non-null when such a reply arrives.
	 */
	private OrderVo orderVo;

	// 订单Id
	String orderId;

	// 秒数
	TextView timeView;
	Timer timer;
	/**
	 * Starting value only. The first initial-state reply replaces it with model.seconds, and
	 * hasInitialTime keeps later replies from changing it.
	 */
	int countdownSeconds=100;
	int elapsedSeconds=1;
	private Button sureButton;
	
	/**
	 * Set by the first initial-state reply so that repeated polls do not reset the countdown, e.g.
	 * replies of 95 and then 90 seconds leave countdownSeconds at 95.
	 */
	private boolean hasInitialTime = false;

	Handler statusHandler = new ServerWaitCountdownHandler(this);
	private Handler cancelHandler = new ServerWaitCancelHandler(this);

	@Override
	public final void setListModel(OrderInfo model) {
		// While dropNextOrderState is set, the next status result is dropped and the flag is cleared. Cancel
		// and back set it, so a reply still in flight cannot open the success page after this one
		// has closed.
		if (WellerenAppliaction.dropNextOrderState) {
			WellerenAppliaction.dropNextOrderState = false;
		} else {
			// A null model neither updates anything nor schedules another check, so the delayed
			// repeat below stops.
			if (model != null) {

				if (model.state == OrderInfo.initialState) {
					
					if (!hasInitialTime) {
						
						// 计算时间
						countdownSeconds = model.seconds;
						hasInitialTime=true;
					}
					
					// This delay is the only repeat in setListModel: each initial-state reply
					// schedules ServerWaitConfirmTask 5000 ms later on a Handler bound to the
					// calling thread.
					new Handler().postDelayed(new ServerWaitConfirmTask(this),
							5000);
				} else {
					// Any state other than initialState counts as an outcome, whether or not it is
					// active; ServerSuccess2Activity chooses its layout from orderVo.state.
					orderVo.orderTotalFee = model.orderTotalFee;
					orderVo.avaiMoney = model.availableMoney;
					orderVo.driverName = model.driverName;
					orderVo.driverMobile = model.driverMobile;
					orderVo.carBrand = model.carBrand;
					orderVo.carPlateNumber = model.carPlateNumber;
					orderVo.state = model.state;

					// 进行跳转
					Intent intent = new Intent(ServerWatiActivity.this,
							ServerSuccess2Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_VO", orderVo);
					intent.putExtras(bundle);
					intent.putExtra("orderId", orderId);
					startActivity(intent);

					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.slide_out_right);

				}
			}
		}
	}

	/**
	 * Closes the page at once, whereas ServerConfirmActivity.hideLoading defers its close by 400
	 * ms.
	 */
	@Override
	public final void hideLoading() {
		//取消计时器
		if (timer != null) {
			timer.cancel();
		}
		WellerenAppliaction.dropNextOrderState = true;
		ToastUtil.showToast(this, "订单取消成功");
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		if (timer != null) {
			timer.cancel();
		}
		WellerenAppliaction.dropNextOrderState = true;
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.sure_btn: {
			// Cancel needs a logged-in user: with an empty user id, only a toast is shown and no
			// request is sent.
			if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
				ToastUtil.showToast(this, "获取个人信息失败,请登录重试");
				return;
			}
			// 发起取消订单
			new CancelOrderTask(this, orderId, LoginRedirect.getUserId())
					.execute();
			break;
		}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_wait_page);
		
		// Registered in orderFlowActivities and serverWaitActivity so that ServerSuccess2Activity and
		// ServerConfirmActivity can finish this page.
		WellerenAppliaction.orderFlowActivities.add(this);
		WellerenAppliaction.serverWaitActivity=this;
		
		// 避免第一次请求订单状态的误操作
		WellerenAppliaction.dropNextOrderState = false;

		orderId = getIntent().getStringExtra("orderId");
		orderVo = (OrderVo) getIntent().getSerializableExtra("ORDER_VO");

		((TextView) findViewById(R.id.title_bar_tx)).setText("正在为您派车..");
		sureButton = (Button) findViewById(R.id.sure_btn);
		sureButton.setText("取消");
		sureButton.setOnClickListener(this);

		// With the title back button hidden, the page is left through cancel or the system back
		// key. Both stop the timer and set dropNextOrderState.
		findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);

		// 预定服务信息
		if (orderVo != null) {

			((TextView) findViewById(R.id.server_type)).setText(OrderText
					.getServiceTypeText(orderVo.serviceType));
			((TextView) findViewById(R.id.passager_name)).setText(""
					+ orderVo.passagerName);
			((TextView) findViewById(R.id.passager_mobile)).setText(""
					+ orderVo.passagerMobile);
			((TextView) findViewById(R.id.service_time))
					.setText(orderVo.serviceTime);
			((TextView) findViewById(R.id.car_type)).setText(orderVo.carType);

			((TextView) findViewById(R.id.orgin_address))
					.setText(orderVo.originAddress);
			((TextView) findViewById(R.id.destination_address))
					.setText(orderVo.destinationAddress);

		}
		timeView = (TextView) findViewById(R.id.time_tv);

		// 发起一次请求 确定他的状态
		AcceptOrderStateTask orderTask = new AcceptOrderStateTask(this, orderId);
		// The status request is sent before the timer is created. The timer's first run is
		// scheduled with no delay, then every 1000 ms.
		orderTask.execute();

		timer = new Timer();
		TimerTask task = new ServerWaitCountdownTask(this);
		timer.schedule(task, 0, 1000);
		
		// makeMeasureSpec(0, UNSPECIFIED) lets time_tv report its natural width and height,
		// measured here before any layout pass.
		int width = View.MeasureSpec.makeMeasureSpec(0,
		                 View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
                 	 View.MeasureSpec.UNSPECIFIED);
		
		timeView.measure(width, height);
	}

	/**
	 * Stops the timer on every exit path, including the move to ServerSuccess2Activity, where
	 * setListModel finishes the page without cancelling the timer itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

}
