/*
 * Shows a list of Airport items, one name per row, and reuses recycled row views through an
 * AirportViewHolder kept in each view's tag. The caller's list is stored by reference, so getCount
 * and getItem read it live. Only the first row shows the logo image.
 */
package cn.welleren.customer.module.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

/**
 * 机场接送机等的机场适配器
 */
public final class AirportAdapter extends BaseAdapter {
    /**
     * 机场列表数据
     */
    private List items;
    /**
     * 宿主Activity
     */
    private BaseActivity context;

    /**
     * @param items 机场数据列表
     * @param activity 宿主Activity
     */
    public AirportAdapter(List items, BaseActivity activity) {
        this.items = items;
        this.context = activity;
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AirportViewHolder viewHolder;
        Airport airport = (Airport)this.getItem(position);
        // A row is inflated only when no recycled view is passed in; the holder is stored as the
        // tag so later calls skip findViewById.
        if(convertView == null) {
            viewHolder = new AirportViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.airport_item_layou, null);

            viewHolder.nameView = (TextView)convertView.findViewById(R.id.airport_name_tx);
            viewHolder.logoView = (ImageView)convertView.findViewById(R.id.first_line_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AirportViewHolder)convertView.getTag();
        }
        viewHolder.nameView.setText(airport.airportName);
        // Visibility is set both ways because a recycled view may still carry the first row's
        // visible logo; INVISIBLE keeps its space so the names stay aligned.
        if(position > 0) {
            viewHolder.logoView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.logoView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
