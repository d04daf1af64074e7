/*
 * Stand-in for the app's Alipay payer (the wrapper over the Alipay SDK, which this build does not
 * have). It is a billing stand-in: it never pays, never credits anything and always answers
 * "not paid". It tells the user so and hands back to the screen, which then asks the server for
 * the trade's real state (a pending trade stays unpaid there).
 */
package cn.welleren.customer.module.center.recharge.alipay;

import android.os.Handler;
import android.os.Looper;

import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.ToastUtil;

/**
 * 支付宝支付(替身): 不付款, 支付结果总是"未完成".
 */
public final class AlipayPayer {

	private final BaseActivity activity;

	private AlipayPayer(BaseActivity activity) {
		this.activity = activity;
	}

	public static AlipayPayer getInstance(BaseActivity activity) {
		return new AlipayPayer(activity);
	}

	/**
	 * Pays nothing. Like the SDK's result, the answer reaches the screen later on the main
	 * thread: a toast "支付未完成", then the screen's showEmpty() re-reads the server state.
	 *
	 * @param amount 金额(元)
	 */
	public void pay(String subject, String body, int amount, String customerId, String tradeNo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(activity, "支付未完成");
				activity.showEmpty();
			}
		});
	}
}
