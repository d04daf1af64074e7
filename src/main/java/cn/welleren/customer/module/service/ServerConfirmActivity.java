/*
 * Shows the order summary after dispatch and lets the user confirm or cancel the order. onCreate
 * reads orderId and ORDER_VO from the intent and finishes the waiting page held in
 * WellerenAppliaction.serverWaitActivity. For an active order it also sends status requests and
 * starts a countdown timer that runs once per second. Of the overridden BaseActivity hooks,
 * setListModel updates the countdown or retries, hideLoading reports a cancel and closes the page,
 * and loadMore reports a confirm and opens ServerSuccessActivity. onDestroy cancels the timer.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.AcceptOrderStateTask;
import cn.welleren.customer.task.CancelOrderTask;
import cn.welleren.customer.task.ConfirmOrderTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.OrderText;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务确认页面
 */
public class ServerConfirmActivity extends BaseActivity implements OnClickListener {
	

	// 订单Id
	String orderId;
	
	// 秒数
	Timer timer;
	/**
	 * Countdown length in seconds; 120 is only a starting value, replaced by model.seconds
	 * whenever setListModel receives a non-null OrderInfo.
	 */
	int countdownSeconds = 120;
	RoundProgressBar progressBar;
	int elapsedSeconds = 1;
	Handler statusHandler=new ServerCancelHandler(this);
	
	/**
	 * Order snapshot from the ORDER_VO extra; when it is null, onCreate fills no order fields and
	 * sets no state-specific views.
	 */
	private OrderVo orderVo;

	/**
	 * 订单信息返回后更新倒计时秒数, 为空时延迟1秒再处理
	 */
	@Override
	public final void setListModel(OrderInfo model) {
		// A non-null model only replaces countdownSeconds, e.g. seconds=90 leaves 90. A null one
		// runs ServerConfirmOrderTask 1000 ms later, on a new Handler bound to the calling
		// thread's looper.
		if (model != null) {
			
			countdownSeconds = model.seconds;
		} else {
			new Handler().postDelayed(new ServerConfirmOrderTask(this), 1000);
		}
	}
	
	/**
	 * Shows the cancel toast first, then runs ServerConfirmFinishTask 400 ms later on a Handler
	 * bound to the calling thread.
	 */
	@Override
	public final void hideLoading() {
		
		ToastUtil.showToast(this, "订单取消成功");
		new Handler().postDelayed(new ServerConfirmFinishTask(this), 400);
	}

	/**
	 * Passes the same orderVo and orderId on to ServerSuccessActivity, then finishes this page so
	 * back from the success page does not return here.
	 */
	@Override
	public final void loadMore() {
		ToastUtil.showToast(this, "订单确认成功");
		// 跳转到服务成功页面
		Intent intent = new Intent(ServerConfirmActivity.this, ServerSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ORDER_VO", orderVo);
		intent.putExtras(bundle);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		
		finish();
		// overridePendingTransition follows finish so that this exit uses the fade-in and
		// slide-out pair.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.back_btn: {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
				
				break;
			}
			// The next_btn listener is set only in the active-order branch of onCreate, so cancel
			// can be reached only in that state.
			case R.id.next_btn: {
				
				// 取消订单功能
				new CancelOrderTask(this, orderId, LoginRedirect.getUserId()).execute();	
				
				break;
			}
			// Confirm sends ConfirmOrderTask only for an active order. In any other state the
			// button just closes the page, which matches the failed-dispatch layout.
			case R.id.confirm_btn: {
				
				if (orderVo.state==OrderInfo.activeState) {
					// 确定订单功能
					new ConfirmOrderTask(this, orderId).execute();
				} else {
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_confirm_page);
		// Finishing the waiting page here keeps it off the back stack behind this page.
		if (WellerenAppliaction.serverWaitActivity!=null) {
			WellerenAppliaction.serverWaitActivity.finish();
		}

		// 初始化订单Id
		orderId = getIntent().getStringExtra("orderId");
		orderVo = (OrderVo) getIntent().getSerializableExtra(
				"ORDER_VO");
		
		// Without an orderId the page shows the error toast and returns before wiring any button,
		// so only the system back key, through onBackPressed, can close it.
		if (StringUtils.isEmpty(orderId)
				) {
			ToastUtil.showToast(this, getString(R.string.error_msg));
			return;
		}
		
			// 设置返回
			findViewById(R.id.back_btn).setOnClickListener(this);
			findViewById(R.id.confirm_btn).setOnClickListener(this);
			// With a null orderVo the back and confirm buttons are still wired, but no order
			// fields are filled.
			if (orderVo != null) {

				((TextView) findViewById(R.id.order_no_tv)).setText("订单编号: "
						+ orderVo.orderNo);
				((TextView) findViewById(R.id.order_fee_tv)).setText("订单金额: "
						+ orderVo.orderTotalFee + "元" + "(包括" + orderVo.distance
						+ "公里," + orderVo.duration + "小时)");
				
				// An active order gets a status request, a countdown driven by
				// ServerConfirmCountdownTask every 1000 ms from now, and a second status request
				// sent after the timer starts.
				if (orderVo.state==OrderInfo.activeState) {
					//发起一次请求 确定他的状态
					AcceptOrderStateTask orderTask = new AcceptOrderStateTask(this, orderId);
					orderTask.execute();
					//更新进度条
					progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
					
					// The timer is created only in this branch, which is why onDestroy checks it
					// for null before cancelling.
					timer = new Timer();
					TimerTask task = new ServerConfirmCountdownTask(this);
					timer.schedule(task, 0, 1000);
					
					// 再次查询订单状态
					orderTask = new AcceptOrderStateTask(this, orderId);
					orderTask.execute();
					
					((TextView) findViewById(R.id.title_bar_tx)).setText("提交订单");
					findViewById(R.id.next_btn).setOnClickListener(this);
					((TextView) findViewById(R.id.next_title)).setText("取消");
					
					// 设置司机信息
					((TextView) findViewById(R.id.driver_name_tv)).setText("司机名称: "
							+ orderVo.driverName);
					((TextView) findViewById(R.id.driver_mobile_tv)).setText("手机号码: "
							+ orderVo.driverMobile);
					
					// The failure notice is shown only by the non-active branch below.
					findViewById(R.id.faile_notice_layout).setVisibility(View.GONE);
				} else{
					((TextView) findViewById(R.id.title_bar_tx)).setText("派单失败");
					findViewById(R.id.next_btn).setVisibility(View.GONE);
					
					// 隐藏司机信息
					findViewById(R.id.driver_name_tv).setVisibility(View.GONE);
					findViewById(R.id.driver_mobile_tv).setVisibility(View.GONE);
					
					findViewById(R.id.driver_name_line).setVisibility(View.GONE);
					findViewById(R.id.driver_mobile_line).setVisibility(View.GONE);
					
					findViewById(R.id.faile_notice_layout).setVisibility(View.VISIBLE);
					
				}
				// 预定服务信息
				((TextView) findViewById(R.id.server_type_tv)).setText("服务类型: "
						+ OrderText.getServiceTypeText(orderVo.serviceType));
				((TextView) findViewById(R.id.orgin_tv)).setText("上车地点: "
						+ orderVo.originAddress);
				((TextView) findViewById(R.id.destination_tv)).setText("下车地点: "
						+ orderVo.destinationAddress);

			}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

}
