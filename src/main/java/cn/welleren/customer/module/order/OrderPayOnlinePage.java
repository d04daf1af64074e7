/*
 * Lets a logged-in user pay an order online through Alipay or WeChat, or record a cash payment.
 * onCreate reads the amounts, order and coupon ids from the intent and registers a receiver for
 * the WeChat broadcast. A channel button sets payChannel and tradeStatus, then initData submits a
 * PayOrderTask. setSubtitle takes the trade number, then either finishes for cash or starts the
 * chosen payer with elecPay. showEmpty queries the state for that trade number, and setPageIndex
 * acts on the result by finishing on success, showing a toast on failure, or retrying after 3
 * seconds while the payment is pending.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.recharge.alipay.AlipayPayer;
import cn.welleren.customer.module.center.recharge.weixin.WeixinPayer;
import cn.welleren.customer.task.PayOrderTask;
import cn.welleren.customer.task.PayStateTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

public class OrderPayOnlinePage extends BaseActivity implements
		View.OnClickListener {
	private int actualTotalFee;
	private int acntPay;
	private int elecPay;
	/**
	 * Holds the electronic amount while a cash payment sends elecPay as 0, so PayOrderTask still
	 * receives the original figure.
	 */
	private int elecPayBackup;
	private int coupPay;
	private String couponId;
	private String orderId;
	private String orderNo;

	private String customerId;
	/* 交易的状态 : 1在线支付，2现金支付*/
	private int tradeStatus = 0;
	/* 支付渠道 : -1现金，1支付宝， 2微信*/
	private int payChannel = 1;

	private OrderPayOnlinePayReceiver payReceiver;
	private IntentFilter weixinFilter =
			new IntentFilter("cn.welleren.customer.weixin");

	/**
	 * Set in setSubtitle and read by both initData and showEmpty, so a state query uses the trade
	 * from the last payment launch.
	 */
	private String tradeNo;

	@Override
	public final void setPageIndex(int payState) {
		// On success the cached balance is reduced by the account portion, e.g. a balance of
		// "50.5" and acntPay 20 store "30"; the float is truncated before the subtraction.
		if (payState == 1) {
			WellerenAppliaction.paySucceeded = true;
			ToastUtil.showToast(this, "支付成功");
			int userMoney =
					StringUtils.isNotEmpty(LoginRedirect.getMoney()) ? (int) Float
							.parseFloat(LoginRedirect.getMoney()) : 0;
			userMoney -= acntPay;
			LoginRedirect.updateInfo(String.valueOf(userMoney));
			new Handler().postDelayed(new OrderPayOnlineFinishTask(this), 800);
		} else if (payState == 2) {
			ToastUtil.showToast(this, "支付失败");
		} else if (payState == 0) {
			// Pending state schedules an OrderPayOnlineRefreshTask 3 seconds later rather than
			// checking again immediately.
			new Handler().postDelayed(new OrderPayOnlineRefreshTask(this), 3000);
		}
	}

	@Override
	public final void setSubtitle(String sub) {
		// A cash payment needs no payer app, so the page closes once the trade number comes back.
		if (payChannel == -1) {
			ToastUtil.showToast(this, "已经现金支付");
			finish();
		} else {
			tradeNo = sub;
			if (payChannel == 1) {
				AlipayPayer.getInstance(this).pay("订单支付", "订单支付", elecPay, customerId, sub);
			} else {
				WeixinPayer.getInstance(this).pay("订单支付", elecPay, sub);
			}
		}
	}

	@Override
	public final void showEmpty() {
		new PayStateTask(this, tradeNo).execute();
	}

	@Override
	public final void initData() {
		// Every field is passed as it stands, so the click handler must set payChannel and
		// tradeStatus before this is called.
		PayOrderTask task = new PayOrderTask(this, customerId, orderId,
				couponId, acntPay, elecPay, coupPay, actualTotalFee,
				elecPayBackup, tradeNo, tradeStatus, payChannel);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.weixin_pay_btn:
			// getInstance is called before the static installed check, so the payer exists before
			// the check runs.
			WeixinPayer.getInstance(this);
			if (!WeixinPayer.isWeixinInstalled()) {
				ToastUtil.showToast(this, "请先安装微信");
			} else {
				payChannel = 2;
				tradeStatus = 1;
				initData();
			}
			break;
		case R.id.zhifubao_pay_btn:
			payChannel = 1;
			tradeStatus = 1;
			initData();
			break;
		case R.id.pay_cash_btn:
			payChannel = -1;
			// A missing coupon id is replaced with an empty string before the cash request is
			// built.
			if (StringUtils.isEmpty(couponId)) {
				couponId = "";
			}
			elecPayBackup = elecPay;
			elecPay = 0;
			tradeStatus = 2;
			initData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_online_page);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("去支付");
		if (!LoginRedirect.isLoggedIn()) {
			ToastUtil.showToast(this, "请先登录再试");
			startActivity(new Intent(this, LoginNewActivity.class));
			finish();
		} else {
			actualTotalFee =
					getIntent().getIntExtra("actualTotalFee", 0);
			acntPay = getIntent().getIntExtra("acntPay", 0);
			elecPay = getIntent().getIntExtra("elecPay", 0);
			coupPay = getIntent().getIntExtra("coupPay", 0);
			orderId = getIntent().getStringExtra("orderId");
			customerId = getIntent().getStringExtra("customerId");
			// The id from the intent is overwritten by the logged-in user's id, and an empty
			// result sends the user to login.
			customerId = LoginRedirect.getUserId();
			if (StringUtils.isEmpty(customerId)) {
				startActivity(new Intent(this, LoginNewActivity.class));
				finish();
			} else {
				couponId = getIntent().getStringExtra("couponId");
				orderNo = getIntent().getStringExtra("orderNo");
				((TextView) findViewById(R.id.pay_online_fee)).setText("\uffe5"
						+ elecPay);

				findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
				findViewById(R.id.zhifubao_pay_btn).setOnClickListener(this);
				findViewById(R.id.pay_cash_btn).setOnClickListener(this);
				payReceiver = new OrderPayOnlinePayReceiver(this);
				// The receiver is registered only on this fully set-up path, which is why
				// onDestroy checks it for null.
				registerReceiver(payReceiver, weixinFilter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
		}
	}
}
