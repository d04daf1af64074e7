/*
 * Caches one list row's views so InvoiceAdapter.getView can rebind a recycled row without
 * repeating findViewById; the adapter creates one per inflated row.
 */
package cn.welleren.customer.module.center.invoice;

import android.widget.ImageView;
import android.widget.TextView;

final class InvoiceItemHolder {
	final InvoiceAdapter adapter;

	InvoiceItemHolder(final InvoiceAdapter adapter) {
		this.adapter = adapter;
	}

	// 第一行分隔线
	ImageView firstLine;
	// 第二行分隔线
	ImageView secondLine;
	// 最后分隔线
	ImageView endLine;
	// 提示文本框
	TextView noticeView;
	// 标题
	TextView titleView;
	// 收件人姓名
	TextView nameView;
	// 金额
	TextView moneyView;
	// 时间
	TextView timeView;
}
