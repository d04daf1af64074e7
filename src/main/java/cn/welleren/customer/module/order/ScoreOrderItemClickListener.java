/*
 * Opens an order's details when a row on the score order page is tapped. It saves the tapped row's
 * status view in the application's static field and reads the order at position - 1 through
 * getOrderAt. With no stored user, the login screen opens with fromOther set; otherwise an
 * OrderDetailTask fetches that order for the user. The page itself serves as the Intent context,
 * and any exception is printed.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.task.OrderDetailTask;
import cn.welleren.customer.util.LoginRedirect;

final class ScoreOrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final ScoreOrderPage host;
	
	ScoreOrderItemClickListener(ScoreOrderPage host) {
		this.host = host;
	}
	
	@Override
	public void onItemClick(AdapterView parent, android.view.View view, int position, long id) {
		try {
			WellerenAppliaction.noticeView = (TextView)view.findViewById(R.id.tv_order_status_con);
			Order order = host.adapter.getOrderAt(position - 1);
			UserInfo user = LoginRedirect.getPersonalInfo();
			if (user == null) {
				Intent intent2login = new Intent(host, LoginNewActivity.class);
				intent2login.putExtra("fromOther", true);
				host.startActivity(intent2login);
			} else {
				new OrderDetailTask(host, order.id, user.userId).execute(new String[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
