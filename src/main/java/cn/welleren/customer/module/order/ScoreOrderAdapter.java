/*
 * Fills the score order page's list with one row per Order. Each row binds the service type,
 * formatted service time, total fee, status text and score into a recycled row view. The page
 * passes in the starting list and can swap it through setOrders, which also makes the list redraw.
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

/**
 * Adapter for the score order list; rows share one layout and recycle their views through
 * ScoreOrderViewHolder.
 */
public final class ScoreOrderAdapter extends BaseAdapter {

	/**
	 * A raw List whose elements are cast to Order on each read, so an element of any other type
	 * fails with ClassCastException when its row is shown.
	 */
	private List orders;
	/**
	 * The page activity, used here as the inflater's context and as the source of the score text
	 * color.
	 */
	private ScoreOrderPage context;
	
	public ScoreOrderAdapter(List orders,ScoreOrderPage context) {
		this.orders = orders;
		this.context = context;
	}

	/**
	 * The cast and index go straight to the list, with no bounds check.
	 */
	public final Order getOrderAt(int position) {
		return (Order)orders.get(position);
	}
	
	/**
	 * Swapping the list and then notifying makes the ListView call getCount and getView again with
	 * the new data.
	 */
	public final void setOrders(List orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	
	public final int getCount() {
		return orders.size();
	}

	public final Object getItem(int position) {
		return getOrderAt(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart; the score page's click handler works
	 * from the position instead.
	 */
	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		//复用old view 提速和减少内存使用
		Order order = getOrderAt(position);
        ScoreOrderViewHolder holder;

	    // Inflates and looks up child views only when there is no recycled view; the holder is
	    // kept as the view's tag, so later binds skip findViewById.
	    if(convertView == null) {
	    	holder = new ScoreOrderViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.order_page_item, null);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.first_line_bg);
			
			holder.scoreText = (TextView) convertView.findViewById(R.id.score_status);//评分
			
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type_con);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_con);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_order_amount_con);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_order_status_con);
			convertView.setTag(holder);
	    } else {
	    	// A recycled row still shows its old order's values until the setText calls below
	    	// overwrite them.
	    	holder = (ScoreOrderViewHolder) convertView.getTag();
	    }
		
	    holder.typeText.setText("服务类型 : " + order.serviceType);
	    holder.timeText.setText(DateUtil.formatChineseDate(order.serviceTime));
	    holder.amountText.setText("订单金额 : " + order.totalFee + "元");
	    holder.statusText.setText("订单状态 : " + OrderText.getStatusText(order.orderStatus));
	    
	    // Only the first row shows the status icon. The else branch must hide it explicitly;
	    // otherwise a recycled former first row would keep showing it.
	    if (position == 0) {
	    	holder.statusIcon.setVisibility(View.VISIBLE);
	    } else {
	    	holder.statusIcon.setVisibility(View.GONE);
	    }
	  
	    //评分
	    holder.scoreText.setTextSize(18);
	    // Shows the score followed by 分; for example, a score of 4 shows as 4分.
	    holder.scoreText.setText(order.score+"分");
	    // Size, text and color are reapplied on every bind rather than only at inflation.
	    holder.scoreText.setTextColor(context.getResources().getColorStateList(R.color.login_bg_blue));
		return convertView;
	}
}
