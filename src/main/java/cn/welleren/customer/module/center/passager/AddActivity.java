/*
 * Adds a new frequent passenger or edits an existing one, depending on the "isEdit" intent extra,
 * with the contact being edited passed as the "ContactModel" extra. Pressing save checks the login
 * id, the name and the mobile number. It then builds a Contact, which keeps the original's ids
 * when editing, and starts an AddContactTask with it. showLoading writes that contact to the local
 * contact table, as an update in edit mode or an insert otherwise. It then raises the shared
 * contactsChanged flag and closes the screen.
 */
package cn.welleren.customer.module.center.passager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.AddContactTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

public class AddActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit;

	private EditText mobileEdit;

	/**
	 * Set once in onCreate from the "isEdit" extra; showLoading uses it to choose between the SQL
	 * update and the insert.
	 */
	private boolean editMode = false;

	/**
	 * Stays null in add mode, so ids are copied from it only when editing.
	 */
	private Contact originalContact = null;

	/**
	 * Filled by the save click just before the task starts, and read by showLoading, so it must be
	 * set by then.
	 */
	private Contact currentContact = null;

	@Override
	public final void showLoading() {
		if (editMode) {
			ToastUtil.showToast(this, "更新成功");
			// The row is matched on the local id that onClick copied from originalContact, so the
			// edited row is the one overwritten.
			AppSession.getInstance().getDbHelper().database.execSQL("update contact set name = ? , mobile = ? where id = ?", new Object[] { currentContact.name, currentContact.mobile, currentContact.id });
		} else {
			ToastUtil.showToast(this, "添加成功");
			AppSession.getInstance().getDbHelper().database.insert("contact", null, currentContact.toContentValues());
		}
		// tells the passenger list to reload
		WellerenAppliaction.contactsChanged = true;
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
		case R.id.next_btn:
			final String name = this.nameEdit.getText().toString();
			final String mobile = this.mobileEdit.getText().toString();
			// The task is built with this user id, so an empty id stops the save before any field
			// is checked.
			if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
				ToastUtil.showToast(this, "获取个人信息失败,请重试登录再试");
				break;
			}
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showToast(this, "请填写乘客名");
				break;
			}
			if (StringUtils.isEmpty(mobile)) {
				ToastUtil.showToast(this, "请填写乘客手机号");
				break;
			}
			if (!PhoneValidator.isValid(mobile)) {
				ToastUtil.showToast(this, "乘客手机号非法输入");
				break;
			}
			this.currentContact = new Contact(name, mobile);
			if (this.originalContact != null) {
				// Copying both ids is what lets the update in showLoading reach the row being
				// edited rather than a row with no id.
				this.currentContact.contactId = this.originalContact.contactId;
				this.currentContact.id = this.originalContact.id;
			}
			new AddContactTask(this, this.currentContact, LoginRedirect.getUserId()).execute(new String[0]);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.passager_add_page);
		this.editMode = this.getIntent().getBooleanExtra("isEdit", false);
		if (this.editMode) {
			this.originalContact = (Contact) this.getIntent().getSerializableExtra("ContactModel");
		}
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) this.findViewById(R.id.title_bar_tx)).setText("常用乘客");
		this.findViewById(R.id.next_btn).setOnClickListener(this);
		((TextView) this.findViewById(R.id.next_title)).setText("保存");
		this.nameEdit = (EditText) this.findViewById(R.id.add_name_tx);
		this.mobileEdit = (EditText) this.findViewById(R.id.add_mobile_tx);
		if (this.originalContact != null) {
			if (StringUtils.isNotEmpty(this.originalContact.name)) {
				this.nameEdit.setText(this.originalContact.name);
				// Moves the cursor to the end of the prefilled text, so typing continues after it.
				this.nameEdit.setSelection(this.originalContact.name.length());
			}
			if (StringUtils.isNotEmpty(this.originalContact.mobile)) {
				this.mobileEdit.setText(this.originalContact.mobile);
				this.mobileEdit.setSelection(this.originalContact.mobile.length());
			}
		}
	}
}
