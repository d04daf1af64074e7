/*
 * Lists AirportNo flight numbers using the same row layout and holder pattern as the airport list,
 * with the icon shown only on the first row. updateItems swaps in a new list and calls
 * notifyDataSetChanged so the list view redraws from it.
 */
package cn.welleren.customer.module.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

/**
 * 航班适配器
 */
public final class AirportNoAdapter extends BaseAdapter {
    private List items;
    private BaseActivity context;

    /**
     * 航班适配器
     * @param baseActivity 宿主Activity
     * @param items 航班列表
     */
    public AirportNoAdapter(BaseActivity baseActivity, List items) {
        this.context = baseActivity;
        this.items = items;
    }

    /**
     * Call on the UI thread, since notifyDataSetChanged makes the attached list view redraw.
     */
    public final void updateItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // All rows report id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AirportNoViewHolder airPortViewHolder;
        AirportNo airportNo = (AirportNo)this.getItem(position);
        // A row is inflated once, and its views are cached in an AirportNoViewHolder tag for
        // reuse.
        if(convertView == null) {
            airPortViewHolder = new AirportNoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.airport_item_layou, null);
            airPortViewHolder.title = ((TextView)convertView.findViewById(R.id.airport_name_tx));
            airPortViewHolder.icon = (ImageView)convertView.findViewById(R.id.first_line_img);
            convertView.setTag(airPortViewHolder);
        } else {
            airPortViewHolder = (AirportNoViewHolder)convertView.getTag();
        }
        airPortViewHolder.title.setText(airportNo.airportNo);
        // Both branches are needed so that a recycled first-row view does not keep its icon on
        // later rows.
        if(position > 0) {
            airPortViewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            airPortViewHolder.icon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
