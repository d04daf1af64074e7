/*
 * Click handler that closes the host fragment's selection box by calling its hideSelectBox method.
 */
package cn.welleren.customer.module.order;

final class OrderBackClickListener implements android.view.View.OnClickListener {
	final OrderListFragment host;
	
	 OrderBackClickListener(OrderListFragment theHost) {
		this.host = theHost;
	}
	
	public final void onClick(android.view.View v) {
		host.hideSelectBox();
	}
}
