/*
 * Activity that settles payment for an order. onCreate reads the order fee, prepaid estimate and
 * coupon value from the intent, works out payableFee or a refund, and shows them; elecFee and
 * acntFee split payableFee between account balance and online payment. The pay button hands off to
 * OrderPayOnlinePage when an online part remains, or else starts PayOrderTask here. setPageSize
 * takes the account balance and setSubtitle handles a finished payment.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.task.BalanceTask;
import cn.welleren.customer.task.PayOrderTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.List;

public class OrderPayPage extends BaseActivity implements View.OnClickListener {
	int balance;
	private int orderFee;
	private int estimateFee;
	private int coupPay;
	private String orderId;
	private String orderNo;
	private String couponId;
	private int discount;
	private String customerId;
	/**
	 * Amount still owed after coupon and prepaid estimate, never below 0.
	 */
	int payableFee;
	/**
	 * Part of payableFee left for online payment; decides which way the pay button goes.
	 */
	int elecPay;
	private int refundFee;
	int acntPay;
	private Button payButton;
	TextView leftFeeView;
	TextView accountView;
	EditText inputFeeEdit;
	private Coupon coupon;

	public OrderPayPage() {
		payableFee = 0;
	}

	/**
	 * Online part after paidFromAccount comes from the account, floored at 0: payable 70 with 30
	 * from the account gives 40, with 90 gives 0.
	 */
	int elecFee(int paidFromAccount) {
		return payableFee - paidFromAccount >= 0 ? payableFee - paidFromAccount : 0;
	}

	// 账户可支付的最大金额
	int acntFee() {
		// Smaller of payableFee and balance: payable 70 with balance 50 gives 50.
		return payableFee <= balance ? payableFee : balance;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent; 
		switch (v.getId()) {
		case R.id.order_pay_btn:
			// With an online part left, all amounts go to OrderPayOnlinePage and this page closes;
			// otherwise account and coupon cover the bill and PayOrderTask is sent from here.
			if(elecPay>0){
			 intent = new Intent(this, OrderPayOnlinePage.class);
				intent.putExtra("actualTotalFee", orderFee);
				intent.putExtra("acntPay", acntPay);
				intent.putExtra("elecPay", elecPay);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("customerId", customerId);
				// Without a chosen coupon, the coupon value from the intent is sent again with an
				// empty coupon id.
				if (coupon == null) {
					couponId = "";
					coupPay = getIntent().getIntExtra("couponValue", 0);
				}else{
					couponId = coupon.couponId;
					coupPay = coupon.money;
				}
				intent.putExtra("couponId", couponId);
				intent.putExtra("coupPay", coupPay);
			
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in ,android.R.anim.slide_out_right);
				finish();
			} else {
				//修改优惠券
				if (coupon == null) {
					couponId = "";
				}else{
					couponId = coupon.couponId;
					coupPay = coupon.money;
				}
				PayOrderTask payTask = new PayOrderTask(this, customerId,
						orderId, couponId, acntPay,
						elecPay, coupPay, orderFee,discount,null,0,0);
				// 调用支付订单
				payTask.execute();
			}
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_page);
		// Closes every activity recorded in the order flow list.
		if (WellerenAppliaction.orderFlowActivities != null && WellerenAppliaction.orderFlowActivities.size()>0){
			for (BaseActivity activity : (List<BaseActivity>) WellerenAppliaction.orderFlowActivities) {
				if (activity!=null) {activity.finish();}
			}
		}

		
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)this.findViewById(R.id.title_bar_tx)).setText("订单支付");
		 if(!LoginRedirect.isLoggedIn()){
		        ToastUtil.showToast(this, "请先登录再试");
		        startActivity(new Intent(OrderPayPage.this, LoginNewActivity.class)); 
		        finish();
		 }else{
			customerId = LoginRedirect.getUserId();
			orderId = getIntent().getStringExtra("orderId");
			orderFee = getIntent().getIntExtra("orderFee", 0);
			estimateFee = getIntent().getIntExtra("estimateFee", 0);
			coupPay = getIntent().getIntExtra("couponValue", 0);
			orderNo=getIntent().getStringExtra("orderNo");
		   if(coupPay==0){
			  findViewById(R.id.coupon_layout).setVisibility(View.GONE);
			  findViewById(R.id.coupon_line).setVisibility(View.GONE);
		   }else{
			      ((TextView)findViewById(R.id.coupon_fee)).setText("￥"+coupPay);
		   }
			    ((TextView)findViewById(R.id.order_totale_fee)).setText("￥"+orderFee);
			   
			    // Example: fee 100, estimate 30, coupon 20 leaves estimate 10 and payable 70 with
			    // refundFee -1. Fee 20, estimate 50, coupon 10 gives payable -30, so refundFee 30
			    // and payable 0. If the coupon exceeds the estimate, the estimate drops to 0 and
			    // payable is fee minus coupon, floored at 0.
			    estimateFee = estimateFee - coupPay;
			    if(estimateFee<0){
			    	estimateFee = 0;
			    	refundFee = -1;
			    	payableFee = orderFee-coupPay ;
			    	if(payableFee<0){
			    		payableFee = 0;
			    	}
			    }else{
			    	payableFee = orderFee-coupPay-estimateFee ;
			    	if(payableFee<0){
			    		refundFee = -payableFee;
			    		payableFee = 0;
			    	}else{
			    		refundFee = -1;
			    	}
			    }
			    ((TextView)findViewById(R.id.estimate_totale_fee)).setText("￥"+estimateFee);
			    ((TextView)findViewById(R.id.user_account)).setText("￥"+balance);
			    leftFeeView = ((TextView)findViewById(R.id.order_left_fee));
			    accountView  = ((TextView)findViewById(R.id.user_account));
			    inputFeeEdit = (EditText)findViewById(R.id.input_order_fee);
			    inputFeeEdit.addTextChangedListener(new OrderPayAmountWatcher(this));
			    //初始化填数据
			    orderFee = payableFee ;
			    // Before any account amount is entered, the whole payable sum shows as the online
			    // part.
			    elecPay = elecFee(0);
			    leftFeeView.setText("￥"+elecPay);
			    payButton = (Button)this.findViewById(R.id.order_pay_btn);
			    // refundFee of 0 or more means the prepaid estimate covers the bill: the amount
			    // field is disabled and the left-fee label shows the refund instead.
			    if(refundFee>=0){
			    	((TextView)findViewById(R.id.left_title)).setText("返还预付金额");
			    	inputFeeEdit.setEnabled(false);
			    	leftFeeView.setText("￥"+refundFee);
			    	payButton.setText("确定");
			    	this.findViewById(R.id.order_notice_tv).setVisibility(View.VISIBLE);
			    }
			    payButton.setOnClickListener(this);
				// 调用获取账户余额
			    new BalanceTask(this,customerId).execute();
		 }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setPageSize(int accountBalance) {
		// Stores the balance passed in and shows it; acntFee caps account payment by this value.
		balance =accountBalance;
		 ((TextView)findViewById(R.id.user_account)).setText("￥"+balance);
		 
	}

	@Override
	public void setSubtitle(String subtitle) {
	    WellerenAppliaction.orderUpdated=true;
        ToastUtil.showToast(this, "支付成功");
        
      // Lowers the locally stored money by acntPay, treating a non-numeric stored value as 0, then
      // runs OrderPayFinishTask after 800 ms.
      int balanceLeft = StringUtils.isNumeric( LoginRedirect.getMoney())?Integer.parseInt(LoginRedirect.getMoney()):0;
	LoginRedirect.updateInfo(String.valueOf(balanceLeft-acntPay));
	new Handler().postDelayed(new OrderPayFinishTask(this), 800);

	}
}
