/*
 * Lets the user pick a passenger from a free-entry form or from two swipeable tabs. Tab 0 holds
 * recently used contacts from contact_used and tab 1 holds the saved frequent contacts.
 * ChoosePagerAdapter creates each tab's adapter and list and ChooseHandler fills a tab when given
 * its index. loadItems routes a later asynchronous result to the tab recorded in pendingTab. Every
 * pick goes through selectContact, which records the contact as recently used and returns it to
 * the caller with result code 100.
 */
package cn.welleren.customer.module.center.passager;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {
	private TextView historyText;

	private EditText nameEdit;

	private EditText mobileEdit;

	private TextView currentText;

	private ImageView indicator;

	private LinearLayout tagLayout;

	private ViewPager pager;

	private ImageView rightLine;

	/**
	 * Half the screen width, set in onCreate; the indicator moves by this much for each tab.
	 */
	private int tabWidth;

	private int currentTab = 0;

	/**
	 * Maps a tab index, as a string, to that tab's list; a missing or empty entry makes
	 * ChooseHandler load it again.
	 */
	Map tabLists = new HashMap();

	private ChoosePagerAdapter pagerAdapter;

	ContactAdapter[] adapters = new ContactAdapter[2];

	DatabaseManager database;

	/**
	 * The tab whose data was last requested; loadItems assumes any result belongs to it.
	 */
	int pendingTab = 0;

	Handler handler = new ChooseHandler(this);

	void switchTab(final int num) {
		// Reselecting the current tab does nothing, which also ends the pager callback that
		// setCurrentItem sets off below.
		if (this.currentTab != num) {
			this.indicator.clearAnimation();
			// Moves from the current tab's offset to the new one, e.g. from tab 0 to tab 1 with
			// tabWidth 540 it goes from x 0 to x 540.
			final TranslateAnimation translateAnimation = new TranslateAnimation(this.currentTab * this.tabWidth, this.tabWidth * num, 0.0F, 0.0F);
			translateAnimation.setDuration(400L);
			translateAnimation.setFillAfter(true);
			this.indicator.setAnimation(translateAnimation);
			translateAnimation.startNow();
			this.currentTab = num;
			this.pager.setCurrentItem(num);
			// Both labels are reset to the plain color, then only the active one is highlighted.
			this.historyText.setTextColor(this.getResources().getColor(R.color.order_page_text_color));
			this.currentText.setTextColor(this.getResources().getColor(R.color.order_page_text_color));
			if (this.currentTab == 0) {
				this.historyText.setTextColor(this.getResources().getColor(R.color.login_bg_blue));
			} else {
				this.currentText.setTextColor(this.getResources().getColor(R.color.login_bg_blue));
			}
		}
	}

	private ViewPager.OnPageChangeListener pageListener = new ChoosePageChangeListener(this);

	public final void selectContact(final Contact contact) {
		final SQLiteDatabase database = this.database.database;
		final List list = new ArrayList();
		// Matching is by name alone, so a contact with a name already in the recent table is not
		// stored again.
		final Cursor nameCursor = database.rawQuery("select * from contact_used where name = ?", new String[] { contact.name });
		while (nameCursor.moveToNext()) {
			list.add(Contact.fromCursor(nameCursor));
		}
		if (list.size() == 0) {
			final Cursor usedCursor = database.rawQuery("select * from contact_used", null);
			Contact oldest = null;
			// oldest keeps the first row read. Whenever the size check below passes there is at
			// least one row, so oldest is set there, and one delete plus one insert keeps the
			// table at 4 rows or fewer.
			for (int i = 0; usedCursor.moveToNext(); ++i) {
				final Contact used = Contact.fromCursor(usedCursor);
				if (i == 0) {
					oldest = used;
				}
				list.add(used);
			}
			usedCursor.close();
			// keep only the most recent entries: drop the oldest one
			if (list.size() >= 4) {
				database.execSQL("delete from contact_used where id = " + oldest.id);
			}
			database.insert("contact_used", null, contact.toContentValues());
		}
		nameCursor.close();
		final Intent intent = new Intent();
		final Bundle extras = new Bundle();
		// The caller reads the chosen contact under this key from the result with code 100.
		extras.putSerializable("CONTACT_MODEL_PARAM", contact);
		intent.putExtras(extras);
		this.setResult(100, intent);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public final void loadItems(final List list) {
		this.setTabList(list, this.pendingTab);
	}

	public final void setTabList(final List list, final int tab) {
		if (list != null) {
			this.tabLists.put(String.valueOf(tab), list);
			// Relies on the tab's adapter already existing, which ChoosePagerAdapter arranges
			// before asking for data.
			this.adapters[tab].setItems(list);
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
		case R.id.txl_layout:
			// A contact picked there comes back through the session and is shown by onResume.
			startActivity(new Intent(this, AddressListActivity.class));
			break;
		case R.id.choice_passager_btn:
			String name = nameEdit.getText().toString();
			String mobile = mobileEdit.getText().toString();
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showToast(this, "请输入乘车人姓名");
				break;
			}
			if (StringUtils.isEmpty(mobile)) {
				ToastUtil.showToast(this, "请输入乘车人手机号");
				break;
			}
			// This form checks only that both fields are filled, with no format check on the
			// number.
			selectContact(new Contact(name, mobile));
			break;
		case R.id.history_layout:
			switchTab(0);
			break;
		case R.id.current_layout:
			switchTab(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passager_choose_page);
		nameEdit = (EditText) findViewById(R.id.name_ed);
		mobileEdit = (EditText) findViewById(R.id.mobile_ed);
		rightLine = (ImageView) findViewById(R.id.right_line);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		nameEdit.measure(w, h);
		// The divider matches the field's measured height plus 10dp, with density converting dp to
		// pixels.
		int lineHeight = (int) (nameEdit.getMeasuredHeight() + 10.0F
				* WellerenAppliaction.density);
		rightLine.getLayoutParams().height = lineHeight;
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.txl_layout).setOnClickListener(this);
		findViewById(R.id.choice_passager_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("选择乘车人");
		database = AppSession.getInstance().getDbHelper();
		tabWidth = WellerenAppliaction.screenWidth / 2;
		pager = (ViewPager) findViewById(R.id.order_pager);
		// The saved-contact table is emptied on each open, so tab 1 finds it empty and starts a
		// ContactListTask.
		AppSession.getInstance().getDbHelper().clearTable("contact");
		historyText = (TextView) findViewById(R.id.history_layout);
		currentText = (TextView) findViewById(R.id.current_layout);
		historyText.setOnClickListener(this);
		currentText.setOnClickListener(this);
		if (pagerAdapter == null) {
			pagerAdapter = new ChoosePagerAdapter(this);
		}
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageListener);
		tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
		indicator = new ImageView(this);
		indicator.setBackgroundResource(R.color.login_bg_blue);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth,
				(int) (3.0F * WellerenAppliaction.density));
		tagLayout.addView(indicator, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the phone-book pick, so a later open does not prefill it.
		AppSession.getInstance().putObject(null, "ContactModel");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Contact contact = (Contact) AppSession.getInstance().getObject(
				"ContactModel");
		if (contact != null) {
			if (StringUtils.isNotEmpty(contact.name)) {
				nameEdit.setText(contact.name);
				nameEdit.setSelection(contact.name.length());
			}
			// The mobile number is set even when empty, unlike the name.
			mobileEdit.setText(contact.mobile);
		}
	}
}
