/*
 * Backs a list of saved addresses made of AddressModel items. Each row shows the item's address
 * and remark, and the row's views are cached in an AddressViewHolder.
 */
package cn.welleren.customer.module.center.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

public final class AddressAdapter extends BaseAdapter {

	/**
	 * Holds AddressModel items; getView casts each one, so an element of any other type fails
	 * there.
	 */
	private List addresses;
	private BaseActivity activity;
	
	public AddressAdapter(List addresses, BaseActivity context){
		this.addresses = addresses;
		this.activity = context;
	}	
	
	
	/**
	 * Swaps in a new list and redraws; getCount and getItem read the list directly, so it must not
	 * be null.
	 */
	public final void setAddresses(List addresses){
		this.addresses = addresses;
		notifyDataSetChanged();
	}
	
	
	@Override
	public final int getCount() {
		return addresses.size();
	}

	@Override
	public final Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public final  long getItemId(int position) {
		// Every id is 0, so callers tell rows apart by position, not by id.
		return 0;
	}

	@Override
	public final  View getView(int position,View convertView,ViewGroup parent) {		
		AddressModel model = (AddressModel)getItem(position);
		AddressViewHolder holder = null; 
		// A new row is inflated and its two text views are looked up once; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.address_item_layou, null);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address_layout);
			holder.remarkView = (TextView) convertView
					.findViewById(R.id.address_remark);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		holder.remarkView.setText(model.remark);
		holder.addressView.setText(model.address);
		return convertView;
	}
	
	
	
	
}
