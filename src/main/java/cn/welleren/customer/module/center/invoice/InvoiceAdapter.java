/*
 * Binds invoices to list rows and caches each row's views in an InvoiceItemHolder stored as the
 * row's tag, so recycled rows skip the lookups. Separator lines depend on position: the first row
 * also shows a top line and a notice, and the last row shows an end line. A one-item list
 * therefore shows all three.
 */
package cn.welleren.customer.module.center.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

/**
 * 发票列表适配器
 * 
 */
public final class InvoiceAdapter extends BaseAdapter {
	/**
	 * InvoiceActivity passes its own invoices list, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private List items;
	private BaseActivity activity;

	public InvoiceAdapter(List items, BaseActivity activity) {
		this.items = items;
		this.activity = activity;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Every row reports id 0; the item click listener works from the position instead.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Invoice invoice = (Invoice) getItem(position);
		InvoiceItemHolder holder;
		if (convertView == null) {
			holder = new InvoiceItemHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.invoice_item_layout, null);
			holder.firstLine = (ImageView) convertView
					.findViewById(R.id.first_line);
			holder.secondLine = (ImageView) convertView
					.findViewById(R.id.second_line);
			holder.endLine = (ImageView) convertView.findViewById(R.id.end_line);
			holder.noticeView = (TextView) convertView
					.findViewById(R.id.notice_layout);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_layout);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_layout);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.money_layout);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_layout);
			convertView.setTag(holder);
		} else {
			holder = (InvoiceItemHolder) convertView.getTag();
		}
		// 设置不同的显示项目
		if (position == 0) {
			holder.firstLine.setVisibility(View.VISIBLE);
			holder.noticeView.setVisibility(View.VISIBLE);
		} else {
			holder.firstLine.setVisibility(View.GONE);
			holder.noticeView.setVisibility(View.GONE);
		}
		// With three items, only position 2 gets the end line.
		if (position == getCount() - 1) {
			holder.endLine.setVisibility(View.VISIBLE);
		} else {
			holder.endLine.setVisibility(View.GONE);
		}
		// 设置不同的值
		holder.titleView.setText(invoice.name);
		holder.nameView.setText(invoice.receiver);
		// The amount appears as a whole number after the yuan sign, for example ￥120; the creation
		// time goes through DateUtil.
		holder.moneyView.setText("￥" + invoice.money);
		holder.timeView.setText(DateUtil.formatDateTime(invoice.createTime));
		return convertView;
	}
}
