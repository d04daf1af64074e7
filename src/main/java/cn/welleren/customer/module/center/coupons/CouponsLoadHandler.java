/*
 * Turns every message into one page request; because dispatchMessage is overridden, message
 * content and callbacks are ignored. The current user's id and the activity's pageIndex and
 * pageSize are read at dispatch time and handed to a new CouponListTask.
 */
package cn.welleren.customer.module.center.coupons;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.task.CouponListTask;
import cn.welleren.customer.util.LoginRedirect;

/**
 * 分页加载优惠券的handler。
 * 
 * 调用Handler.sendEmptyMessage(0)进行分页加载。
 *
 */
final class CouponsLoadHandler extends Handler {
	
	final CouponsActivity activity;
	
	CouponsLoadHandler(CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		UserInfo userInfo = LoginRedirect.getPersonalInfo();
		CouponListTask task = new CouponListTask(activity, userInfo.userId, activity.pageIndex, activity.pageSize);
		task.execute();
	}
}
