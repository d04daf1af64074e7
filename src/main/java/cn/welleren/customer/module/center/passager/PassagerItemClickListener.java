/*
 * Opens AddActivity in edit mode for the tapped passenger. It passes the contact as the
 * serializable "ContactModel" extra with "isEdit" true, which AddActivity reads in onCreate to
 * prefill the form and later update that row.
 */
package cn.welleren.customer.module.center.passager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.Contact;

final class PassagerItemClickListener implements AdapterView.OnItemClickListener {
	final PassagerActivity activity;

	PassagerItemClickListener(final PassagerActivity passagerActivity) {
		activity = passagerActivity;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int selected, final long n) {
		final Contact contact = (Contact) activity.adapter.getItem(selected);
		final Intent intent = new Intent(activity, AddActivity.class);
		final Bundle extras = new Bundle();
		extras.putSerializable("ContactModel", contact);
		intent.putExtras(extras);
		intent.putExtra("isEdit", true);
		activity.startActivity(intent);
	}
}
