/*
 * Adapter over a raw list of Driver objects. Each row shows the driver's name, car brand and
 * plate, and the check image appears only on selectedPosition, which click code in this package
 * sets directly before notifying. setData swaps in a whole new list and redraws.
 */
package cn.welleren.customer.module.car;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Driver;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

/**
 * 竞价司机列表适配器. selectedPosition is the tapped row, -1 before any tap.
 */
public final class DriverListAdapter extends BaseAdapter {

	private List items;
	private BaseActivity activity;
	/**
	 * Package-private so DriverItemClickListener and ConfirmDelayTask can read and write it.
	 * setData does not reset it, so after a refresh it indexes into the new list.
	 */
	int selectedPosition = -1;

	public DriverListAdapter(BaseActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public final void setData(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final Driver getItemAt(int index) {
		// Elements are cast to Driver, so the list must hold only Driver objects.
		return (Driver) items.get(index);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Driver driver = getItemAt(position);
		DriverViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DriverViewHolder();
			// Inflated with a null parent, so the layout params on the row's XML root are ignored.
			convertView = LayoutInflater.from(activity).inflate(R.layout.driver_item_layout, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.driver_name_tx);
			viewHolder.carText = (TextView) convertView.findViewById(R.id.driver_car_tx);
			viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.driver_check_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DriverViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText("司机: " + driver.driverName);
		viewHolder.carText.setText(driver.carBrand + " " + driver.carPlateNumber);
		// 只有选中的一行显示勾选
		viewHolder.checkImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
