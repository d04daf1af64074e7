/*
 * Handles a tap in the phone-book list: it stores the tapped contact in the app session under
 * "ContactModel" and closes the list, so a screen reading that key on resume gets it.
 */
package cn.welleren.customer.module.center.passager;

import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Contact;

final class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final AddressListActivity activity;

	AddressItemClickListener(final AddressListActivity addressListActivity) {
		this.activity = addressListActivity;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long n) {
		final Contact contact = (Contact) activity.adapter.getItem(position);
		AppSession.getInstance().putObject(contact, "ContactModel");
		activity.finish();
	}
}
