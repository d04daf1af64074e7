/*
 * Click handler that opens the phone dialer prefilled with a tel: URI built from the driver mobile
 * of the detail page's order; ACTION_DIAL leaves placing the call to the user.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {

	
	final OrderDetailPage page;

	DialClickListener(OrderDetailPage orderDetailPage) {
		page = orderDetailPage;
	}

	@Override
	public final void onClick(View arg0) {
		Uri parse = Uri.parse((new StringBuilder()).append("tel:").append(
				page.order.driverMobile).toString());
		Intent intent = new Intent("android.intent.action.DIAL", parse);
		page.startActivity(intent);
	}

}
