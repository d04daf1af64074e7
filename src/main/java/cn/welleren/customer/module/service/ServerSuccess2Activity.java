/*
 * Shows the outcome page that the waiting page opens: either a successful dispatch with driver and
 * vehicle details, or a failure notice, chosen by orderVo.state. On creation it finishes every
 * activity already held in the shared WellerenAppliaction.orderFlowActivities list, then adds
 * itself to that list. Its back and confirm buttons set newOrderTip to 1 and sweep the list again,
 * while the system back key only closes this page.
 */
package cn.welleren.customer.module.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.OrderText;

import java.util.List;

/**
 * 服务成功页面2
 */
public class ServerSuccess2Activity extends BaseActivity implements OnClickListener {

	/**
	 * Snapshot from the ORDER_VO extra; when it is null, no buttons are wired and every field
	 * keeps its layout text.
	 */
	OrderVo orderVo;
	
	/**
	 * The system back key neither sets newOrderTip nor sweeps orderFlowActivities; only the two
	 * buttons do.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
		// Both buttons go home. newOrderTip is set to 1, every activity registered in
		// orderFlowActivities is finished, then this page finishes.
		case R.id.back_btn: {
			// 返回首页
			WellerenAppliaction.newOrderTip=1;
			// If the list is absent or empty, the loop is skipped; null entries are skipped inside
			// it. The cast assumes that every element is a BaseActivity.
			if(WellerenAppliaction.orderFlowActivities!=null&&WellerenAppliaction.orderFlowActivities.size()>0){
				for(BaseActivity activity : (List<BaseActivity>) WellerenAppliaction.orderFlowActivities){
					
					if(activity!=null){
						activity.finish();
					}
					}
				}
			// overridePendingTransition follows finish so that this exit uses the fade-in and
			// slide-out pair.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			
			break;
		}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_success_page);
		
		// Finishes every page already in orderFlowActivities before adding this one, which includes the
		// waiting page. The entries are finished but stay in the list.
		if(WellerenAppliaction.orderFlowActivities!=null&&WellerenAppliaction.orderFlowActivities.size()>0){
			for(BaseActivity activity : (List<BaseActivity>) WellerenAppliaction.orderFlowActivities){
			
			if(activity!=null){
				activity.finish();
			}
			}
		}

		// Once registered, this page is finished by the next sweep of orderFlowActivities, including
		// the one run from its own buttons.
		WellerenAppliaction.orderFlowActivities.add(this);
		
		
		// The title bar's secondary action is hidden, which leaves only the back and confirm
		// buttons on this page.
		findViewById(R.id.next_title).setVisibility(View.GONE);
		
		orderVo = (OrderVo) getIntent().getSerializableExtra(
				"ORDER_VO");
		
		// Buttons are wired only when orderVo is present, so with a null extra only the system
		// back key leaves the page.
		if (orderVo != null) {
			// 根据派单状态设置标题
			if (orderVo.state==OrderInfo.activeState) {
				((TextView) findViewById(R.id.title_bar_tx)).setText("派单成功");
				
			} else{
				((TextView) findViewById(R.id.title_bar_tx)).setText("派单失败");
			}
			
			findViewById(R.id.confirm_btn).setOnClickListener(this);
			findViewById(R.id.back_btn).setOnClickListener(this);
		}
		
		// The state test runs again here. An active order shows the driver and makes the mobile
		// row tappable; any other state hides the driver, vehicle, balance and fee rows along with
		// their divider lines.
		if (orderVo != null) {
			
			((TextView) findViewById(R.id.order_fee_tv)).setText("订单金额: "
					+ orderVo.orderTotalFee + "元" + "(包括" + orderVo.distance
					+ "公里," + orderVo.duration + "小时)");
			
			if (orderVo.state==OrderInfo.activeState) {
				// 设置司机信息
				((TextView) findViewById(R.id.driver_name_tv)).setText("司机名称: "
						+ orderVo.driverName);
				((TextView) findViewById(R.id.driver_mobile_tv)).setText("手机号码: "
						+ orderVo.driverMobile);
				
				// The call listener is attached only in the active branch, where the driver mobile
				// row is visible.
				findViewById(R.id.driver_mobile_tv).setOnClickListener(new ServerSuccessCallListener(this));
				
				((TextView) findViewById(R.id.notice_msg)).setText("您的联系信息已经发送给司机,司机会尽快与您取得联系,请保持手机通畅。");
			} else{
				// 隐藏司机信息
				findViewById(R.id.driver_name_tv).setVisibility(View.GONE);
				findViewById(R.id.driver_mobile_tv).setVisibility(View.GONE);
				findViewById(R.id.car_detail_tv).setVisibility(View.GONE);
				findViewById(R.id.my_account_tv).setVisibility(View.GONE);
				// The fee row, filled just above, is hidden again when the dispatch failed.
				findViewById(R.id.order_fee_tv).setVisibility(View.GONE);
				
				findViewById(R.id.driver_name_line).setVisibility(View.GONE);
				findViewById(R.id.driver_mobile_line).setVisibility(View.GONE);
				findViewById(R.id.car_detail_line).setVisibility(View.GONE);
				findViewById(R.id.my_account_line).setVisibility(View.GONE);
				findViewById(R.id.order_fee_line).setVisibility(View.GONE);
				
				((TextView) findViewById(R.id.notice_msg)).setText("您预约单派单失败,您可以选择其他服务其他用车时间。");
			}
			
					// 预定信息
					((TextView) findViewById(R.id.order_no_tv)).setText("订单编号: "
							+ orderVo.orderNo);
					((TextView) findViewById(R.id.server_time_tv)).setText("用车时间: "
							+ orderVo.serviceTime);
					((TextView) findViewById(R.id.server_type_tv)).setText("服务类型: "
							+ OrderText.getServiceTypeText(orderVo.serviceType));
					((TextView) findViewById(R.id.server_time_tv)).setText("用车时间: "
							+ orderVo.serviceTime);
					((TextView) findViewById(R.id.car_detail_tv)).setText("服务车辆: "
							+ orderVo.carType+" "+orderVo.carBrand);
					((TextView) findViewById(R.id.my_account_tv)).setText("账户余额: "
							+ orderVo.avaiMoney);

		}
		

	}

	/**
	 * Does nothing beyond the superclass call; this page holds no timer to stop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
