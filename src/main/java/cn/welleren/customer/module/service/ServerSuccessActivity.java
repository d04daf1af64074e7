/*
 * Shows a success page after the user confirms an order, filling order, driver, vehicle and
 * balance rows from the ORDER_VO extra. After the views are set, onCreate starts a BalanceTask for
 * the current user, and the setPageSize override writes a balance into the same my_account_tv row.
 * Back and confirm set newOrderTip to 1 and close this page.
 */
package cn.welleren.customer.module.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.BalanceTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.OrderText;

/**
 * 服务成功页面
 */
public class ServerSuccessActivity extends BaseActivity implements OnClickListener {

	/**
	 * May be null; then every row keeps its layout text, and only setPageSize can put a value into
	 * the balance row.
	 */
	private OrderVo orderVo;
	
	/**
	 * 设置显示 账户余额
	 */
	@Override
	public final void setPageSize(int size){
		((TextView) findViewById(R.id.my_account_tv)).setText("账户余额: "+size);
		
	}
	
	/**
	 * The system back key skips newOrderTip, so only the two buttons set it.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Confirm falls through to the back case, so both buttons run the same block.
		case R.id.confirm_btn:
		case R.id.back_btn: {
			// 返回首页
			WellerenAppliaction.newOrderTip=1;
			
			// Unlike ServerSuccess2Activity, only this page is finished here and orderFlowActivities is left
			// untouched.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			
			break;
		}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Uses the same layout as ServerSuccess2Activity, so both pages rely on the same view ids.
		setContentView(R.layout.server_success_page);
		
		orderVo = (OrderVo) getIntent().getSerializableExtra(
				"ORDER_VO");
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("提交订单成功");
		// INVISIBLE hides the button but keeps its layout space in the title bar.
		findViewById(R.id.next_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		
		
		if (orderVo != null) {

			((TextView) findViewById(R.id.order_fee_tv)).setText("订单金额: "
					+ orderVo.orderTotalFee + "元" + "(包括" + orderVo.distance
					+ "公里," + orderVo.duration + "小时)");

			// 设置司机信息
			((TextView) findViewById(R.id.driver_name_tv)).setText("司机名称: "
					+ orderVo.driverName);
			((TextView) findViewById(R.id.driver_mobile_tv)).setText("手机号码: "
					+ orderVo.driverMobile);

			((TextView) findViewById(R.id.server_type_tv)).setText("服务类型: "
					+ OrderText.getServiceTypeText(orderVo.serviceType));
			((TextView) findViewById(R.id.server_time_tv)).setText("服务时间: "
					+ orderVo.serviceTime);
			((TextView) findViewById(R.id.car_detail_tv)).setText("服务车辆: "
					+ orderVo.carType+" "+orderVo.carBrand);
			((TextView) findViewById(R.id.my_account_tv)).setText("账户余额: "
					+ orderVo.avaiMoney);
			
		}
		
		// Runs whether or not orderVo is present. A balance delivered through setPageSize replaces
		// the value set from orderVo.avaiMoney.
		BalanceTask task=new BalanceTask(ServerSuccessActivity.this, LoginRedirect.getUserId());
		task.execute();
		
	}

}
