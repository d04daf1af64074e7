package cn.welleren.customer.module.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OrderPayOnlinePayReceiver extends BroadcastReceiver {

	final OrderPayOnlinePage activity;
	
	public OrderPayOnlinePayReceiver(OrderPayOnlinePage activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast delivered here has the page ask the server for the payment's state; the
		// intent's action and extras are not read.
		activity.showEmpty();
	}

}
