/*
 * List adapter for Contact rows, shared by the passenger screens. In mode 0 the first row shows a
 * heading and a top line, the last row shows a bottom line, and every row shows an arrow. Any
 * other mode hides the heading and the top lines, shows the bottom line on each row and keeps the
 * arrow hidden but still taking up space. Rows are recycled through a ContactViewHolder kept as
 * the view's tag.
 */
package cn.welleren.customer.module.center.passager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

public final class ContactAdapter extends BaseAdapter {
	/**
	 * getCount and getItem read this list directly, so it must not be null.
	 */
	private List items;

	private int mode = 0;

	private BaseActivity activity;

	public ContactAdapter(final List items, final BaseActivity activity,
			final int mode) {
		this.items = items;
		this.activity = activity;
		this.mode = mode;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws the rows.
	 */
	public final void setItems(final List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int n) {
		return this.items.get(n);
	}

	@Override
	public final long getItemId(final int n) {
		// Every row reports id 0; the click listeners work by position instead.
		return 0L;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup viewGroup) {
		final Contact contact = (Contact) this.getItem(position);
		ContactViewHolder holder = null;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.passager_item_layou, null);
			holder.firstLineImage = (ImageView) convertView.findViewById(R.id.first_line_img);
			holder.secondLineImage = (ImageView) convertView.findViewById(R.id.second_line_img);
			holder.endLineImage = (ImageView) convertView.findViewById(R.id.end_line_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_layout);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.contact_name_tx);
			holder.phoneText = (TextView) convertView.findViewById(R.id.contact_phone_tx);
			convertView.setTag(holder);
		}else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		if (mode == 0) {
			// Visibility is set in both branches because a recycled row keeps whatever state its
			// previous position gave it.
			if (position == 0) {
				holder.firstLineImage.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.VISIBLE);
			} else {
				holder.firstLineImage.setVisibility(View.GONE);
				holder.titleText.setVisibility(View.GONE);
			}
		} else {
			holder.firstLineImage.setVisibility(View.GONE);
			holder.titleText.setVisibility(View.GONE);
			// Only other modes hide this line; mode 0 never changes it from the layout.
			holder.secondLineImage.setVisibility(View.GONE);
		}
		if (mode == 0) {
			if (position == this.getCount() - 1) {
				holder.endLineImage.setVisibility(View.VISIBLE);
			} else {
				holder.endLineImage.setVisibility(View.GONE);
			}
			holder.arrowImage.setVisibility(View.VISIBLE);
		} else {
			holder.endLineImage.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, still keeps the arrow's space in the row.
			holder.arrowImage.setVisibility(View.INVISIBLE);
		}
		holder.nameText.setText(contact.name);
		holder.phoneText.setText(contact.mobile);
		return convertView;
	}
}
