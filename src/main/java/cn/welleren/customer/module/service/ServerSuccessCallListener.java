/*
 * Builds a tel: URI from orderVo.driverMobile and starts ACTION_DIAL, which opens the dialer with
 * the number filled in but does not place the call.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 拨打电话监听器 — 以订单中的号码打开拨号界面。
 */
final class ServerSuccessCallListener implements View.OnClickListener {

	final ServerSuccess2Activity activity;

	ServerSuccessCallListener(ServerSuccess2Activity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void onClick(View v) {
		Uri parseTel = Uri.parse("tel:" + activity.orderVo.driverMobile);
		Intent intent = new Intent(Intent.ACTION_DIAL, parseTel);
		activity.startActivity(intent);
	}

}
