/*
 * Collects invoice details from a form, checks the fields in order and, once all pass, sends them
 * with the signed-in user's id to AddInvoiceTask. The amount limit comes from the "money" extra,
 * which InvoiceActivity passes in when it opens this page. The first failed check shows a toast
 * and stops the submit, so only the first problem is reported.
 */
package cn.welleren.customer.module.center.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.task.AddInvoiceTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;

/**
 * 开发票页面
 * 
 */
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleEdit;
	private TextView contentView;
	private EditText moneyEdit;
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText addressEdit;
	private EditText codeEdit;
	/**
	 * Reused across submit attempts: fields filled by an earlier, rejected attempt stay set until
	 * a later attempt overwrites them.
	 */
	private Invoice invoice = new Invoice();
	// 可开发票的最高金额
	private int availableMoney = 0;
	 /**
	  * Finishes without calling super, so the same fade-in, slide-out-right transition as the back
	  * button plays.
	  */
	 @Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(android.R.anim.fade_in , android.R.anim.slide_out_right);
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.submit_btn:
			String title = titleEdit.getText().toString();
			if (StringUtils.isEmpty(title)) {
				ToastUtil.showToast(this, "请输入发票抬头");
				return;
			}
			invoice.name = title;
			String moneyStr = moneyEdit.getText().toString();
			if (StringUtils.isEmpty(moneyStr)) {
				ToastUtil.showToast(this, "请输入发票金额");
				return;
			}
			// Allowing at most nine digits keeps parseInt below the int limit: 999999999 parses,
			// while "1234567890" (ten digits) is rejected here before it could overflow.
			if (!StringUtils.isNumeric(moneyStr) || moneyStr.length() >= 10) {
				ToastUtil.showToast(this, "请输入合法的数字");
				return;
			}
			invoice.money = Integer.parseInt(moneyStr);
			if (invoice.money < 50) {
				ToastUtil.showToast(this, " 发票金额至少为50");
				return;
			}
			// availableMoney is 0 when no "money" extra was passed, so in that case every amount
			// of 50 or more fails here.
			if (invoice.money > availableMoney) {
				ToastUtil.showToast(this, "可供开票的余额不足" + invoice.money + "元");
				return;
			}
			String name = nameEdit.getText().toString();
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showToast(this, "请输入收件人姓名");
				return;
			}
			invoice.receiver = name;
			String mobile = mobileEdit.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				ToastUtil.showToast(this, "请输入联系人电话");
				return;
			}
			invoice.receiverTel = mobile;
			if (!PhoneValidator.isValid(invoice.receiverTel)) {
				ToastUtil.showToast(this, "手机格式输入错误");
				return;
			}
			String address = addressEdit.getText().toString();
			if (StringUtils.isEmpty(address)) {
				ToastUtil.showToast(this, "请输入邮寄地址");
				return;
			}
			invoice.address = address;
			String code = codeEdit.getText().toString();
			if (StringUtils.isEmpty(code)) {
				ToastUtil.showToast(this, "请输入邮政编码");
				return;
			}
			invoice.zipCode = code;
			// serviceType is fixed to 1 for every invoice sent from this form.
			invoice.serviceType = 1;
			// The user id is read again at submit time; if it is empty, nothing is sent and the
			// user is asked to log in again.
			if (StringUtils.isNotEmpty(LoginRedirect.getUserId())) {
				new AddInvoiceTask(this, invoice, LoginRedirect.getUserId())
						.execute();
			} else {
				ToastUtil.showToast(this, "获取个人信息失败,请重新登录再试");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_add_page);
		// 获取可开发票金额
		availableMoney = getIntent().getIntExtra("money", 0);
		// 初始化UI
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("开票");
		titleEdit = (EditText) findViewById(R.id.title_layout);
		contentView = (TextView) findViewById(R.id.content_layout);
		moneyEdit = (EditText) findViewById(R.id.money_layout);
		nameEdit = (EditText) findViewById(R.id.name_layout);
		mobileEdit = (EditText) findViewById(R.id.mobile_layout);
		addressEdit = (EditText) findViewById(R.id.address_layout);
		codeEdit = (EditText) findViewById(R.id.code_layout);
	}

}
