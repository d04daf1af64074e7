/*
 * Opens InvoiceDetailActivity for a tapped row. The adapter's invoice at that position goes into
 * the intent as a Serializable extra under Invoice.invoiceModelName, the key the detail page reads
 * back.
 */
package cn.welleren.customer.module.center.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.Invoice;

final class InvoiceItemClickListener implements AdapterView.OnItemClickListener {

	final InvoiceActivity activity;
	
	InvoiceItemClickListener(final InvoiceActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// 跳转到发票详情页面
		Intent intent = new Intent(activity, InvoiceDetailActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes the adapter directly; the id argument is ignored because the
		// adapter reports 0 for every row.
		Invoice invoice = (Invoice) activity.invoiceAdapter.getItem(position);
		bundle.putSerializable(Invoice.invoiceModelName, invoice);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
