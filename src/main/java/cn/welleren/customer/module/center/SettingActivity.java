/*
 * Settings screen whose logout confirmation is an overlay layout driven by clicks: logout_btn
 * shows it, the close button and the back key hide it, and the okay button logs out. Each show or
 * hide also swaps the overlay's touch listener, using a consuming one while it is visible and a
 * pass-through one while it is hidden. The version row only sends message 0 to SettingHandler.
 */
package cn.welleren.customer.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.BaseActivity;

/**
 * 设置页面: 检查新版本, 退出登录(先显示确认框).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 退出登录确认框. While shown it swallows touches, so the page behind cannot be tapped.
	 */
	private RelativeLayout logoutLayout;

	private Handler handler = new SettingHandler(this);

	/**
	 * Hides the confirmation and lets touches pass through again.
	 */
	private void hideLogoutLayout() {
		logoutLayout.setVisibility(View.GONE);
		// IgnoreTouchListener is used here, while onCreate sets PassTouchListener for the same
		// hidden state.
		logoutLayout.setOnTouchListener(new IgnoreTouchListener(this));
	}

	/**
	 * 退出登录: drops the stored personal info and opens login, finishing this screen.
	 */
	@Override
	public final void clearItems() {
		// Putting null under the key "PERSONAL_INFO_MODLE" replaces the stored personal info
		// before the login screen opens.
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");

		startActivity(new Intent(SettingActivity.this, LoginNewActivity.class));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// finish runs after startActivity so this screen leaves the back stack, and pressing back
		// on the login screen does not return here.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open confirmation.
		if (logoutLayout.getVisibility() == View.VISIBLE) {
			hideLogoutLayout();
			return;
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.version_layout:
			// 检查新版本
			handler.sendEmptyMessage(0);
			break;
		case R.id.logout_btn:
			logoutLayout.setVisibility(View.VISIBLE);
			// The touch listener is swapped on every show, so hideLogoutLayout has to swap it
			// back.
			logoutLayout.setOnTouchListener(new ConsumeTouchListener(this));
			break;
		case R.id.logout_okay_btn:
			clearItems();
			break;
		case R.id.logout_close_btn:
			hideLogoutLayout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_page);

		((TextView) findViewById(R.id.title_bar_tx)).setText("设置");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.version_layout).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
		findViewById(R.id.logout_okay_btn).setOnClickListener(this);
		findViewById(R.id.logout_close_btn).setOnClickListener(this);

		logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
		// The hidden confirmation lets touches through.
		logoutLayout.setOnTouchListener(new PassTouchListener(this));
	}
}
