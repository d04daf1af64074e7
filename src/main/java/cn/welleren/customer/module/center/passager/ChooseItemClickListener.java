/*
 * Passes the tapped row to ChooseActivity.selectContact, using the tab index fixed at creation to
 * choose the adapter that holds that row.
 */
package cn.welleren.customer.module.center.passager;

import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.Contact;

final class ChooseItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseActivity activity;

	private int tabIndex;

	public ChooseItemClickListener(final ChooseActivity activity,final int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int selected, final long n) {
		activity.selectContact((Contact) activity.adapters[tabIndex].getItem(selected));
	}
}
