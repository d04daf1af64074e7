/*
 * Shows one invoice read-only by reusing the add-invoice form: the submit button is hidden, and
 * every field is filled from the Invoice passed in the intent and then disabled. The invoice
 * arrives as a Serializable extra under Invoice.invoiceModelName, which InvoiceItemClickListener
 * puts there.
 */
package cn.welleren.customer.module.center.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;

/**
 * 发票详情页面
 * 
 */
public class InvoiceDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 发票模型
	private Invoice invoice = null;

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Closes with the default transition, unlike the list and add pages, which play a
			// slide-out.
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_add_page);
		// 初始化UI
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_bar_tx)).setText("开票");
		// 获取传入的发票信息填充页面
		invoice = (Invoice) this.getIntent().getSerializableExtra(
				Invoice.invoiceModelName);
		// Without an invoice there is nothing to show, so the page closes; the return stops the
		// field filling below from reading a null invoice.
		if (invoice == null) {
			ToastUtil.showToast(this, "获取数据异常");
			this.finish();
			return;
		}
		TextView contentView = (TextView) findViewById(R.id.content_layout);
		contentView.setTextColor(this.getResources().getColor(
				R.color.notice_color));
		contentView.setCompoundDrawables(null, null, null, null);
		EditText titleEdit = (EditText) findViewById(R.id.title_layout);
		titleEdit.setText(invoice.name);
		titleEdit.setEnabled(false);
		EditText moneyEdit = (EditText) findViewById(R.id.money_layout);
		// Concatenating with an empty string turns the numeric amount into text for setText.
		moneyEdit.setText(invoice.money + "");
		moneyEdit.setEnabled(false);
		EditText nameEdit = (EditText) findViewById(R.id.name_layout);
		nameEdit.setText(invoice.receiver);
		nameEdit.setEnabled(false);
		EditText mobileEdit = (EditText) findViewById(R.id.mobile_layout);
		mobileEdit.setText(invoice.receiverTel);
		mobileEdit.setEnabled(false);
		EditText addressEdit = (EditText) findViewById(R.id.address_layout);
		addressEdit.setText(invoice.address);
		addressEdit.setEnabled(false);
		EditText codeEdit = (EditText) findViewById(R.id.code_layout);
		codeEdit.setText(invoice.zipCode);
		codeEdit.setEnabled(false);
	}
}
