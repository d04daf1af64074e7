/*
 * Posted after navigation engine init throws: shows a retry toast and calls NaviEngineHelper.init
 * again, which can reschedule itself.
 */
package cn.welleren.customer.util;

import android.app.Activity;

final class AuthFailTask implements Runnable {

	private final Activity activity;

	AuthFailTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ToastUtil.showToast(this.activity, "百度地图验证失败,请稍后正在重新验证或者请退出重试");
		NaviEngineHelper.init(this.activity);
	}
}
