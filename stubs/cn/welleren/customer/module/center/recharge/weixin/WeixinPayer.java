/*
 * Stand-in for the app's WeChat payer (the wrapper over the WeChat pay SDK, which this build does
 * not have). It is a billing stand-in: it never pays, never credits anything and always answers
 * "not paid": like the SDK's result callback, it sends the broadcast cn.welleren.customer.weixin
 * with an unpaid result, and the screen then asks the server for the trade's real state.
 */
package cn.welleren.customer.module.center.recharge.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.welleren.customer.util.ToastUtil;

/**
 * 微信支付(替身): 不付款, 支付结果总是"未完成".
 */
public final class WeixinPayer {

	/** The broadcast the pay screens listen to for the WeChat result. */
	public static final String ACTION_PAY_RESULT = "cn.welleren.customer.weixin";
	/** WeChat's result code for a payment the user did not complete. */
	public static final int ERR_USER_CANCEL = -2;

	private final Activity activity;

	private WeixinPayer(Activity activity) {
		this.activity = activity;
	}

	public static WeixinPayer getInstance(Activity activity) {
		return new WeixinPayer(activity);
	}

	/**
	 * The stand-in takes the part of an installed WeChat, so the pay path can be tried.
	 */
	public static boolean isWeixinInstalled() {
		return true;
	}

	/**
	 * Pays nothing; posts the unpaid result to the pay screen's receiver on the main thread.
	 *
	 * @param amount 金额(元)
	 */
	public void pay(String body, int amount, final String tradeNo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(activity, "支付未完成");
				Intent intent = new Intent(ACTION_PAY_RESULT);
				intent.setPackage(activity.getPackageName());
				intent.putExtra("errCode", ERR_USER_CANCEL);
				intent.putExtra("tradeNo", tradeNo);
				activity.sendBroadcast(intent);
			}
		});
	}
}
