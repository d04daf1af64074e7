/*
 * Records the tapped row as the adapter's selection and redraws the list so only that row shows
 * its check mark. It then reveals the confirmation layout.
 */
package cn.welleren.customer.module.car;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击司机: 标记该行并显示确认框.
 */
final class DriverItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseDriverActivity activity;

	DriverItemClickListener(ChooseDriverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.driverAdapter.selectedPosition = position;
		activity.driverAdapter.notifyDataSetChanged();
		activity.confirmLayout.setVisibility(View.VISIBLE);
	}
}
