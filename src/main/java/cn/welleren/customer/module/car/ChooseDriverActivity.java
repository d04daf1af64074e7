/*
 * Lists drivers for one order, with a confirm panel and an order-cancel action in the title bar.
 * onCreate reads the order id and OrderVo from the intent, starts a Timer task that runs every
 * second and sends the first message to handler. Each onDriversLoaded call appends to the shared
 * drivers list, which backs both the list adapter and the driver count, and queues the next
 * handler message three seconds later. Cancelling runs CancelOrderTask, and hideLoading then shows
 * the success toast and posts a delayed follow-up. onDestroy stops the timer and any running
 * listTask.
 */
package cn.welleren.customer.module.car;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.OrderModel;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.task.CancelOrderTask;
import cn.welleren.customer.task.DriverListTaskRef;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChooseDriverActivity extends BaseActivity implements View.OnClickListener {
	Timer timer;
	RoundProgressBar progressBar;
	RelativeLayout confirmLayout;
	/**
	 * Raw list that only grows: each load appends to it, and both the adapter and the count text
	 * are fed from it.
	 */
	List drivers = new ArrayList();
	DriverListAdapter driverAdapter;
	int maxWaitSeconds = 300;
	int pageIndex = 1;
	String emptyText = "";
	String orderId;
	OrderVo orderVo;
	OrderModel orderModel;
	DriverListTaskRef listTask = null;

	private TextView cancelView;
	private TextView driverCountView;
	private ListView driverListView;
	
	private Handler handler = new ChooseDriverHandler(this);
	Handler timerHandler = new TimerDriverHandler(this);

	/**
	 * Shows the order-cancelled toast, then runs OrderCancelDelayTask 800 ms later through a new
	 * Handler bound to the calling thread's Looper.
	 */
	@Override
	public final void hideLoading() {
		ToastUtil.showToast(this, "订单取消成功");
		new Handler().postDelayed(new OrderCancelDelayTask(this), 800);
	}

	@Override
	public final void onDriversLoaded(List result, int statusCode) {
		// Queued before any check, so the next round (the same what=0 message that onCreate sends
		// first) is scheduled even when this call returns early on status 400 or 404 or with no
		// drivers.
		handler.sendEmptyMessageDelayed(0, 3000);
		if (statusCode == 400 || statusCode == 404 || result == null || result.size() == 0)
			return;
		
		// Results are appended without removing duplicates; for example, a first load of 2 drivers
		// and a second load of 3 leave 5 entries, and the count shows 5.
		drivers.addAll(result);
		// The adapter is built on the first non-empty result and is only handed the updated list
		// afterwards.
		if (driverAdapter == null) {
			driverAdapter = new DriverListAdapter(this, drivers);
			driverListView.setAdapter(driverAdapter);
		} else {
			driverAdapter.setData(drivers);
		}
		
		driverCountView.setText(Html.fromHtml("已有<font color='#FF0200'>"+ drivers.size() +"</font>位司机等待为您服务"));
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okay_btn:
			// The confirm layout is hidden before its touch listener is swapped.
			confirmLayout.setVisibility(View.GONE);
			confirmLayout.setOnTouchListener(new ConfirmTouchListener(this));
			// Unlike close, confirm also runs ConfirmDelayTask after a 500 ms delay.
			new Handler().postDelayed(new ConfirmDelayTask(this), 500);
			break;

		case R.id.close_btn:
			confirmLayout.setVisibility(View.GONE);
			confirmLayout.setOnTouchListener(new CloseTouchListener(this));
			break;

		case R.id.city_tx:
			// Cancelling needs a user id from LoginRedirect; without one the user is told to log
			// in again and no request is sent.
			if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
				ToastUtil.showToast(this, "获取个人信息失败,请登录重试");
				return;
			}

			new CancelOrderTask(this, orderId, LoginRedirect.getUserId()).execute();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_choose_page);
		
		WellerenAppliaction.currentActivity = this;
		orderId = getIntent().getStringExtra("orderId");
		orderVo = (OrderVo) getIntent().getSerializableExtra("ORDER_VO");
		((TextView) findViewById(R.id.title_bar_tx)).setText("选车");
		cancelView = (TextView) findViewById(R.id.city_tx);
		cancelView.setText("取消");
		cancelView.setTextColor(getResources().getColorStateList(R.color.choose_cancle_text_color));
		// The cancel action is wired before the extras check, so it stays usable when the check
		// below returns early.
		cancelView.setOnClickListener(this);
		// With a missing order id or OrderVo the method stops here, leaving the confirm panel,
		// driver list, count text and timer unset.
		if (StringUtils.isEmpty(orderId) || orderVo == null) {
			ToastUtil.showToast(this, getString(R.string.error_msg));
			return;
		}

		progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
		confirmLayout = (RelativeLayout) findViewById(R.id.makesure_layout);
		findViewById(R.id.okay_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		
		driverCountView = (TextView) findViewById(R.id.driver_count_tv);
		driverCountView.setText(Html.fromHtml("已有<font color='#FF0200'>0</font>位司机等待为您服务"));
		driverListView = (ListView) findViewById(R.id.driver_listview);
		driverListView.setOnItemClickListener(new DriverItemClickListener(this));
		
		timer = new Timer();
		// Fires at once and then every 1000 ms, on the Timer's own thread rather than the UI
		// thread.
		timer.schedule(new DriverRefreshTimerTask(this), 0, 1000);
		handler.sendEmptyMessage(0);
	}

	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		if (listTask != null)
			try {
				listTask.cancel(true);
			} catch (Exception e) {
			}
		super.onDestroy();
	}
}
