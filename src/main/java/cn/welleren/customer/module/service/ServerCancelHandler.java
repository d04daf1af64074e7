/*
 * Handles every message the same way without reading it, so any message sent here closes
 * ServerConfirmActivity after the toast.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.util.ToastUtil;

/**
 * 订单取消处理器 — 提示"订单已经取消"并关闭页面。
 */
final class ServerCancelHandler extends Handler {

	final ServerConfirmActivity activity;

	ServerCancelHandler(ServerConfirmActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		ToastUtil.showToast(activity, "订单已经取消");
		activity.finish();
	}
}
