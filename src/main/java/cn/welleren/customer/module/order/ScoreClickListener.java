/*
 * Click handler for a row's score link that opens ScorePage with the id of the order it was built
 * for, started from the fragment's activity.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.view.View;

import cn.welleren.customer.model.Order;

final class ScoreClickListener implements View.OnClickListener {

	
	final OrderListAdapter owner;
	private final Order order;

	ScoreClickListener(OrderListAdapter orderListAdapter, Order order) {
		owner = orderListAdapter;
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.fragment.getActivity(), ScorePage.class);
		intent.putExtra("orderId", order.id);
		owner.fragment.getActivity().startActivity(intent);
	}

}
