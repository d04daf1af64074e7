/*
 * Activity listing the user's scored orders in a pull-to-refresh list. It needs stored user info;
 * without it, it opens login and closes. Loading goes through handler, a ScoreOrderHandler, and
 * orders passed to appendItems extend the list, paging with the inherited pageIndex and pageSize.
 * openOrderDetail opens OrderDetailPage for a chosen order.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.util.LoginRedirect;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderPage extends BaseActivity implements View.OnClickListener {
	ScoreOrderAdapter adapter;
	PullToRefreshListView listView;
	boolean noMore = false;
    UserInfo user;
	/**
	 * Per-instance list, unlike the static list in OrderListFragment; the adapter is given this
	 * same list.
	 */
	private List orders = new ArrayList();

	/**
	 * 跳转至订单详情页
	 * 
	 * @param order
	 */
	public void openOrderDetail(Order order) {
		Intent intent = new Intent(this, OrderDetailPage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_detail_model", order);
		intent.putExtras(bundle);
		this.startActivity(intent);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	public  Handler handler =  new ScoreOrderHandler(this);

	/**
	 * 处理服务端加载更多返回数据
	 * 
	 * @param appendOrders
	 */
	@Override
	public void appendItems(List appendOrders) {
		// A full page advances pageIndex and keeps loading possible; a short page advances it but
		// sets noMore; null only sets noMore. Example: if pageSize were 10, a reply of 4 orders
		// raises pageIndex by one and sets noMore.
		if (appendOrders != null) {
			pageIndex++;
			if (appendOrders.size() != pageSize) {
				noMore = true;
			}
			orders.addAll(appendOrders);
		} else {
            noMore = true;
		}
		if (adapter == null) {
			adapter = new ScoreOrderAdapter(orders,this);
			listView.setAdapter(adapter);
		} else {
			adapter.setOrders(orders);
		}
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
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_score_page);
		
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)this.findViewById(R.id.title_bar_tx)).setText("评分记录");
		user =LoginRedirect.getPersonalInfo();
		listView = (PullToRefreshListView) this.findViewById(R.id.push_layout);
		// The return stops setup so no listeners or load are set up without user info.
		if (user == null) {
			Intent intent = new Intent(this, LoginNewActivity.class);
			intent.putExtra("fromOther", true);
			startActivity(intent);
			finish();
			return;
		}
		// Pulls only from the list end, so a pull asks for the next page.
		listView.setMode(Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new ScoreOrderRefreshListener(this));
		listView.setOnItemClickListener(new ScoreOrderItemClickListener(this));
		listView.setRefreshing();
		   // Sends message 0 to handler once the list is set up.
		   handler.sendEmptyMessage(0);
	}

}
