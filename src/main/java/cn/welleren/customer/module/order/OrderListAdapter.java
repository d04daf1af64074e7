/*
 * List adapter that shows one row per order, reusing row views through a ViewHolder kept in each
 * row's tag. The backing list is held by reference, so the fragment adds to it and calls setOrders
 * or notifyDataSetChanged to redraw. Rows for status-8 orders get a score link that opens
 * ScorePage through ScoreClickListener.
 */
package cn.welleren.customer.module.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.OrderText;

import java.util.List;

public final class OrderListAdapter extends BaseAdapter {
	/**
	 * Raw list of Order objects; getOrder casts each element, so any other type fails with
	 * ClassCastException.
	 */
	private List orders;
	OrderListFragment fragment;

	public OrderListAdapter(List orders,OrderListFragment fragment) {
		this.orders = orders;
		this.fragment = fragment;
	}
	

	public final Order getOrder(int index) {
		return (Order) orders.get(index);
	}

	/**
	 * Swaps in a list and redraws; passing the list already held just refreshes the rows.
	 */
	public final void setOrders(List orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Order order = getOrder(position);
		// A new row is inflated and its subviews looked up once; recycled rows take the cached
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.order_page_item, null);
			holder.lineBg = (ImageView)convertView.findViewById(R.id.first_line_bg);
			holder.statusView = 	(TextView) convertView		.findViewById(R.id.score_status);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type_con);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_con);
			holder.amountView = (TextView)convertView.findViewById(R.id.tv_order_amount_con);
			holder.orderStatusView = (TextView) convertView.findViewById(R.id.tv_order_status_con);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 //setText
		holder.typeView.setText("服务类型 : "+order.serviceType);
		holder.timeView.setText(DateUtil.formatChineseDate(order.serviceTime));
		holder.amountView.setText("订单金额 : "+order.totalFee+"元");
		holder.orderStatusView.setText("订单状态 : "+OrderText.getStatusText(order.orderStatus));	
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the row it last showed.
		if (position == 0) {
		     holder.lineBg.setVisibility(View.VISIBLE);
		}else{
			 holder.lineBg.setVisibility(View.GONE);
		}
		if(order.orderStatus==8){
			 holder.statusView.setVisibility(View.VISIBLE);
			if(order.commentStatus==1){
               holder.statusView.setText("评分");
               holder.statusView.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.pinfen_color));
               holder.statusView.setOnClickListener(new ScoreClickListener(this,order));
			}else{
			   holder.statusView.setText("已评分");
			   // Clearing the listener stops a recycled row from keeping a score link from an
			   // earlier order.
			   holder.statusView.setOnClickListener(null);
			   holder.statusView.setTextColor(fragment.getActivity().getResources().getColorStateList(R.color.yipinfen_color));
			}
		}else{
            holder.statusView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
