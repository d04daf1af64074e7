/*
 * Builds a pick list from the phone book. onCreate reads the name and number from the device
 * contacts' phone rows and then from the SIM card store, keeping only rows with a non-empty
 * number. It gathers them into parallel name and phone lists and turns each pair into a Contact
 * shown through a ContactAdapter in mode 1. Taps are handled by AddressItemClickListener, which
 * reads the adapter field.
 */
package cn.welleren.customer.module.center.passager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;

	ContactAdapter adapter;

	Context context = null;

	/**
	 * names and phones grow together, so index i of each belongs to the same entry.
	 */
	private ArrayList names = new ArrayList();

	private ArrayList phones = new ArrayList();

	private List contacts = new ArrayList();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			return;
		default:
			return;
		}
	}

	/**
	 * The reads below depend on this order: index 0 is the name and index 1 the number.
	 */
	private static final String[] PROJECTION = new String[] {
			"display_name",
			"data1",
			"photo_id",
			"contact_id" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passager_list_page);
		context = this;
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("通讯录");
		listView = (ListView) findViewById(R.id.passager_list);
		listView.setOnItemClickListener(new AddressItemClickListener(this));
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PROJECTION, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				// An entry without a number is left out of both lists, which keeps them aligned.
				if (!TextUtils.isEmpty(number)) {
					String name = cursor.getString(0);
					names.add(name);
					phones.add(number);
				}
			}
			cursor.close();
		}
		// contacts stored on the SIM card
		Cursor simCursor = context.getContentResolver().query(
				Uri.parse("content://icc/adn"), PROJECTION, null, null,
				null);
		if (simCursor != null) {
			while (simCursor.moveToNext()) {
				String phoneNumber = simCursor.getString(1);
				if (!TextUtils.isEmpty(phoneNumber)) {
					String name = simCursor.getString(0);
					names.add(name);
					phones.add(phoneNumber);
				}
			}
			simCursor.close();
		}
		if (names.size() > 0) {
			for (int i = 0; i < names.size(); i++) {
				String phoneStr = (String) phones.get(i);
				Contact contact = new Contact((String) names.get(i), phoneStr);
				contacts.add(contact);
			}
		}
		// With no entries the adapter stays null and the list is left empty.
		if (contacts.size() > 0) {
			adapter = new ContactAdapter(contacts, this, 1);
			listView.setAdapter(adapter);
		}
	}
}
