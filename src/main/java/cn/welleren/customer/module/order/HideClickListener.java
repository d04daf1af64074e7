/*
 * Click handler that hides the detail page's cancel layout, using GONE so it also stops taking
 * layout space.
 */
package cn.welleren.customer.module.order;

import android.view.View;

final class HideClickListener implements View.OnClickListener {

	
	final OrderDetailPage page;

	HideClickListener(OrderDetailPage orderDetailPage) {
		page = orderDetailPage;
	}

	@Override
	public final void onClick(View v) {
		page.cancelLayout.setVisibility(View.GONE);
	}

}
