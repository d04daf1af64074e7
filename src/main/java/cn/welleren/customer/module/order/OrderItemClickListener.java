/*
 * Opens an order's details when a row of the order list fragment is tapped. It saves the tapped
 * row's status view in a static field of the application class and then looks up the order. With
 * no stored user, the login screen opens with fromOther set. Otherwise an OrderDetailTask fetches
 * that order for the user. Any exception is printed and the tap is ignored.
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

final class OrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final OrderListFragment host;
	
	OrderItemClickListener(OrderListFragment theHost) {
		this.host = theHost;
	}
	
	public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {
		try {
			WellerenAppliaction.noticeView = (TextView)view.findViewById(R.id.tv_order_status_con);
			// The list position is shifted down by one before the lookup, so list position 1 reads
			// the adapter's first order.
			Order order = host.adapter.getOrder(position - 1);
			UserInfo user = LoginRedirect.getPersonalInfo();
			if (user == null) {
				Intent intent2login = new Intent(host.getActivity(),LoginNewActivity.class);
				intent2login.putExtra("fromOther", true);
				host.getActivity().startActivity(intent2login);
			} else {
				new OrderDetailTask(host, order.id, user.userId).execute(new String[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
