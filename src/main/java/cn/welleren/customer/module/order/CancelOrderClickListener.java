/*
 * Click handler that cancels the page's order. Without a stored user id it shows a login toast and
 * stops; otherwise it starts CancelOrderTask with page.order.id and that user id.
 */
package cn.welleren.customer.module.order;

import android.view.View;

import cn.welleren.customer.task.CancelOrderTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

final class CancelOrderClickListener implements View.OnClickListener {

	
	final OrderDetailPage page;

	CancelOrderClickListener(OrderDetailPage orderDetailPage) {
		page = orderDetailPage;
	}

	@Override
	public final void onClick(View v) {
		if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
			ToastUtil.showToast(page, "获取个人信息,请登录再试");
			return;
		}
		CancelOrderTask cancelOrderTask = new CancelOrderTask(page,
				page.order.id, LoginRedirect.getUserId());
		cancelOrderTask.execute();
	}

}
