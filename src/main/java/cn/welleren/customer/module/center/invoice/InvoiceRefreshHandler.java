/*
 * Starts an InvoiceListTask for the signed-in user with the activity's current pageIndex and
 * pageSize whenever any message arrives; without a user id it only shows a toast asking the user
 * to log in again.
 */
package cn.welleren.customer.module.center.invoice;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.InvoiceListTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

final class InvoiceRefreshHandler extends Handler {
	
	final InvoiceActivity activity;
	
	InvoiceRefreshHandler(final InvoiceActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#dispatchMessage(android.os.Message)
	 */
	@Override
	public final void dispatchMessage(final Message msg) {
		// dispatchMessage is overridden, so the message's what value is never looked at.
		if (StringUtils.isNotEmpty(LoginRedirect.getUserId())) {
			new InvoiceListTask(activity, LoginRedirect.getUserId(), activity.pageIndex,
					activity.pageSize).execute();
		} else {
			ToastUtil.showToast(activity, "获取个人信息失败,请重新登录再试");
		}
	}
}
