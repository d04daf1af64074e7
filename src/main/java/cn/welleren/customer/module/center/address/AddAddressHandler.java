/*
 * Turns any message it receives into a new AddAddressTask that sends the activity's current
 * address with the logged-in user id.
 */
package cn.welleren.customer.module.center.address;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.AddAddressTask;
import cn.welleren.customer.util.LoginRedirect;

final class AddAddressHandler extends Handler {

	final AddAddressActivity activity;
	
	AddAddressHandler(AddAddressActivity act){
		this.activity = act;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		// Overriding dispatchMessage means the message's contents and any posted Runnable are
		// ignored.
		new AddAddressTask(activity, activity.address,
				LoginRedirect.getUserId()).execute();
	}

}
