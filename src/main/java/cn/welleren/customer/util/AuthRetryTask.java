/*
 * Posted by AuthResultListener 3000 ms after a failed key check; it shows a retry toast and runs
 * NaviEngineHelper.init again, restarting the check.
 */
package cn.welleren.customer.util;

import android.app.Activity;

final class AuthRetryTask implements Runnable {

	final AuthResultListener authListener;

	private final Activity activity;

	AuthRetryTask(AuthResultListener authResultListener,
			Activity activity) {
		authListener = authResultListener;
		this.activity = activity;
	}

	@Override
	public final void run() {
		ToastUtil.showToast(this.activity, "百度地图验证失败,请稍后正在重新验证或者请退出重试");
		NaviEngineHelper.init(this.activity);
	}
}
