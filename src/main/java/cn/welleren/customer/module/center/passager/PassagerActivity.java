/*
 * Lists the user's frequent passengers and opens the editor for adding or changing one. A
 * ContactListTask built with the login user id loads the list on create, and again on resume when
 * the shared contactsChanged flag is set. Its result arrives in loadItems. Taps go to
 * PassagerItemClickListener, which reads the adapter field.
 */
package cn.welleren.customer.module.center.passager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.ContactListTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.List;

public class PassagerActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;

	ContactAdapter adapter;

	private void loadContacts() {
		// Without a user id no task starts and whatever list is shown stays.
		if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
			ToastUtil.showToast(this,"获取用户信息失败,请重新登录再试");
		} else {
			final ContactListTask contactListTask = new ContactListTask(this, LoginRedirect.getUserId());
			contactListTask.execute(new String[0]);
		}
	}

	@Override
	public final void loadItems(final List list) {
		// A null or empty result is ignored, so the list already on screen remains.
		if (list != null && list.size() != 0) {
			// The adapter is made on the first non-empty result; later results only swap its list.
			if (adapter == null) {
				adapter = new ContactAdapter(list, this,0);
				listView.setAdapter(adapter);
				return;
			}
			adapter.setItems(list);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
		case R.id.next_btn:
			startActivity(new Intent(this, AddActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passager_page);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("常用乘客");
		((TextView) findViewById(R.id.next_title)).setText("添加");
		findViewById(R.id.next_btn).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.passager_list);
		listView.setOnItemClickListener(new PassagerItemClickListener(this));
		loadContacts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("PassagerActivity", "onResume");
		// AddActivity raises this flag after saving; clearing it once the reload starts means one
		// change triggers one reload.
		if (WellerenAppliaction.contactsChanged) {
			this.loadContacts();
			WellerenAppliaction.contactsChanged = false;
		}
	}
}
