/*
 * Lists places (AddressModel items) in rows that show only the address. A line image is visible on
 * the first row only, and each row's views are cached in a PlaceViewHolder.
 */
package cn.welleren.customer.module.center.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

public  final class PlaceAdapter extends BaseAdapter {

	private List places; 
	private BaseActivity activity;
	private int hasData = 0;
	
	public PlaceAdapter(List places, BaseActivity context){
		this.places = places;
		this.activity = context;
		this.hasData = 1;
	}
	
	/**
	 * Replaces the list and redraws; getCount and getItem read the list directly, so it must not
	 * be null.
	 */
	public final void setPlaces(List places){
		this.places = places;
		this.hasData = 1;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return places.size();
	}

	@Override
	public final Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every id is 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public final View getView(int position,View convertView,ViewGroup parent) {
		
		AddressModel model = (AddressModel)getItem(position);
		PlaceViewHolder holder = null; 
		// Only a fresh row is inflated and has its views looked up; a recycled row carries its
		// holder in the view tag.
		if (convertView == null) {
			holder = new PlaceViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.place_item_layout, null);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			holder.firstLineView = (ImageView) convertView.findViewById(R.id.first_line);
			convertView.setTag(holder);
		} else {
			holder = (PlaceViewHolder) convertView.getTag();
		}
		holder.addressView.setText(model.address);
		// Visibility is set in both branches because a recycled row may come from position 0 and
		// would otherwise keep its line visible.
		if(position == 0){
			holder.firstLineView.setVisibility(View.VISIBLE);
		}else{
			holder.firstLineView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
