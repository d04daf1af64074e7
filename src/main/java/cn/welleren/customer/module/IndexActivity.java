/*
 * Main screen with three bottom tabs, home, orders and member center, that swap fragments into a
 * single container. onClick restyles the bar through resetTabs and replaces the fragment only when
 * the tab changes; the orders tab needs a user id and otherwise opens the login screen. onResume
 * prunes expired push records and jumps to the orders tab when a new-order flag is set. It also
 * posts to IndexHandler at most once an hour, which starts a version check. Leaving takes two back
 * presses, and the second press opens the home screen.
 */
package cn.welleren.customer.module;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.PushLog;
import cn.welleren.customer.model.TimeValue;
import cn.welleren.customer.module.center.CenterFragment;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.order.OrderListFragment;
import cn.welleren.customer.module.service.AirportServiceFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.NaviEngineHelper;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.view.RedTipTextView;

public class IndexActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static view references: each onCreate overwrites them with the newest instance's views, and
	 * resetTabs uses them together with the instance's text fields.
	 */
	private static ImageView indexBg;

	private static ImageView orderBg;

	private static ImageView centerBg;

	private static FragmentManager fragmentManager;

	private static Fragment currentFragment = null;

	private static Resources resources = null;

	private TextView indexText;

	private TextView centerText;

	private RedTipTextView orderText;

	/**
	 * Static; a new instance starts again on the home tab (onCreate shows its fragment).
	 */
	private static int currentTab = 0; // 0 首页 1 订单 2 会员中心

	/**
	 * Makes the next onResume switch to the orders tab, just like newOrderTip == 1; onResume
	 * clears it after switching.
	 */
	private static boolean pendingTabSwitch = false;

	/**
	 * Any message sent to this handler starts a version check.
	 */
	private Handler handler = new IndexHandler(this);

	/* 初始化底端导航栏 */
	private void resetTabs() {
		indexBg.setBackgroundResource(R.drawable.car);
		indexText.setTextColor(getResources().getColor(
				R.color.index_menu_color));

		orderBg.setBackgroundResource(R.drawable.document);
		orderText.setTextColor(getResources().getColor(
				R.color.index_menu_color));

		centerBg.setBackgroundResource(R.drawable.adminuser);
		centerText.setTextColor(getResources().getColor(
				R.color.index_menu_color));
	}

	/**
	 * Cleared on each onResume, so the two back presses must come without the activity being
	 * resumed in between.
	 */
	private boolean exitPending = false;

	/* 再按一次退出应用 */
	@Override
	public void onBackPressed() {
		if (!exitPending) {
			Toast.makeText(IndexActivity.this,
					"再按一次退出" + getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
			exitPending = true;
		} else {
			Intent backIntent = new Intent(Intent.ACTION_MAIN);
			// The second press launches the home screen instead of calling finish on this
			// activity.
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(backIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// Cleared first, so clicking the already selected tab, or the orders tab without a user
		// id, leaves the shown fragment in place.
		currentFragment = null;
		// The shared order list is emptied on every tab click, including a click on the tab
		// already shown.
		OrderListFragment.orders.clear();
		switch (v.getId()) {
		case R.id.index_layout:
			resetTabs();
			indexBg.setBackgroundResource(R.drawable.car_hover1);
			indexText.setTextColor(getResources().getColor(
					R.color.login_bg_blue));
			// Clicking the current tab again only restyles it; a new fragment is made only when
			// coming from another tab, and the other two cases follow the same rule.
			if (currentTab != 0) {
				currentFragment = new AirportServiceFragment();
			}
			currentTab = 0;
			break;
		case R.id.order_layout:
			// An empty user id opens the login screen instead; currentTab, the tab styling and the
			// fragment stay as they were.
			if(StringUtils.isEmpty(LoginRedirect.getUserId())){
				Intent loginIntent = new Intent(this, LoginNewActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}else{
				resetTabs();
				orderBg.setBackgroundResource(R.drawable.document_hover);
				orderText
						.setTextColor(getResources().getColor(R.color.login_bg_blue));
				if (currentTab != 1) {
					currentFragment = new OrderListFragment();
				}
				currentTab = 1;
			}
			break;
		case R.id.center_layout:
			resetTabs();
			centerBg.setBackgroundResource(R.drawable.adminuser_hover);
			centerText
					.setTextColor(getResources().getColor(R.color.login_bg_blue));
			if (currentTab != 2) {
				currentFragment = new CenterFragment();
			}
			currentTab = 2;
			break;
		}
		if (currentFragment != null) {
			// commitAllowingStateLoss lets the switch go through even after the activity's state
			// has been saved, at the cost of losing it if that state is restored.
			fragmentManager.beginTransaction()
					.replace(R.id.fragment_content, currentFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("indexActivity", "onCreate");
		setContentView(R.layout.index_page);

		fragmentManager = getSupportFragmentManager();
		resources = this.getResources();

		findViewById(R.id.index_layout).setOnClickListener(this);
		findViewById(R.id.order_layout).setOnClickListener(this);
		findViewById(R.id.center_layout).setOnClickListener(this);

		indexBg = (ImageView) findViewById(R.id.index_bg);
		indexText = (TextView) findViewById(R.id.index_tx);

		orderBg = (ImageView) findViewById(R.id.order_bg);
		orderText = (RedTipTextView) findViewById(R.id.order_tx);
		WellerenAppliaction.redTipView = orderText;

		centerBg = (ImageView) findViewById(R.id.center_bg);
		centerText = (TextView) findViewById(R.id.center_tx);

		currentFragment = new AirportServiceFragment();
		currentTab = 0;
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_content, currentFragment)
				.commitAllowingStateLoss();

		// 初始化导航功能
		NaviEngineHelper.init(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("indexActivity", "onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();
		exitPending = false;
		Log.i("indexActivity", "onResume");
		// 删除过期的推送信息
		PushLog.deleteExpired(AppSession.getInstance().getDbHelper().database);
		// 判断订单
		if (pendingTabSwitch || WellerenAppliaction.newOrderTip == 1) {
			// Either trigger forces the orders tab and always replaces the fragment, even when
			// that tab is already shown.
			resetTabs();
			orderBg.setBackgroundResource(R.drawable.document_hover);
			orderText.setTextColor(getResources().getColor(
					R.color.login_bg_blue));

			currentFragment = new OrderListFragment();

			fragmentManager.beginTransaction()
					.replace(R.id.fragment_content, currentFragment)
					.commitAllowingStateLoss();
			currentTab = 1;
			pendingTabSwitch = false;
		}

		if (orderText != null) {
			// Reads newOrderTip before the reset below, so the label receives this resume's value
			// as its visibility argument.
			orderText.setVisibility(WellerenAppliaction.newOrderTip);
		}
		// newOrderTip is consumed on every resume, so the jump above happens once per time it is
		// set to 1.
		WellerenAppliaction.newOrderTip = 0;

		// Version check throttle: with the last check stored at t ms, a resume at t + 3,599,999
		// posts nothing, while a resume at t + 3,600,000 or later posts.
		final long ONE_HOUR = 3600000L;
		TimeValue lastCheckUpdate = (TimeValue) AppSession.getInstance()
				.getObject("update_time_model");
		// With no stored time, a check counts as due: the current time is stored and a check is
		// posted at once.
		if (lastCheckUpdate == null) {
			lastCheckUpdate = new TimeValue(System.currentTimeMillis());
			AppSession.getInstance().putObject(lastCheckUpdate,
					"update_time_model");
			handler.sendEmptyMessage(0);
		} else {
			if ((System.currentTimeMillis() - lastCheckUpdate.time) >= ONE_HOUR) {
				// The timestamp is updated when the message is posted, not when the check
				// finishes.
				lastCheckUpdate.time = System.currentTimeMillis();
				AppSession.getInstance().putObject(lastCheckUpdate,
						"update_time_model");
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("indexActivity", "onStart");
	}

}
