/*
 * Start screen that empties the stored city, airport number and airport tables, then starts a
 * CityDataTask to reload them. scheduleEnter shows an enter button and arms a 3000 ms timer.
 * Either the button or the timer calls openIndex, which moves to the index screen only when at
 * least one city is stored. scheduleEnter must run before openIndex, because openIndex uses the
 * timer it creates.
 */
package cn.welleren.customer.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.model.City;
import cn.welleren.customer.task.CityDataTask;

import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	/** Runs the 3000 ms auto-enter; openIndex removes it when it leaves for the main screen. */
	private Handler timer;

	final void openIndex() {
		List cities = City.queryAll(DatabaseManager.getOrCreate(
				WelcomeActivity.this).database);
		// With no cities yet, nothing happens; the timer fires only once and is not re-armed, so
		// afterwards only the button can retry.
		if (cities != null && cities.size() != 0) {
			timer.removeCallbacksAndMessages(null);
			startActivity(new Intent(WelcomeActivity.this, IndexActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.welcome_anim);
			finish();
		}
	}

	public final void scheduleEnter() {
		findViewById(R.id.to_index_page)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.to_index_btn).setOnClickListener(this);
		timer = new Handler();
		timer.postDelayed(new WelcomeDelayTask(this), 3000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_index_btn:
			openIndex();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent("cn.welleren.action.user.service.start"));
		setContentView(R.layout.welcome_page);
		WellerenAppliaction.welcomeShown = true;
		// 初始化城市、机场信息
		DatabaseManager dbHelper = DatabaseManager
				.getOrCreate(WelcomeActivity.this);
		// The tables are emptied before the task starts, so openIndex finds no cities until the
		// task has stored new ones.
		City.deleteAll(dbHelper.database);
		AirportNo.deleteAll(dbHelper.database);
		Airport.deleteAll(dbHelper.database);
		CityDataTask cityTask = new CityDataTask(WelcomeActivity.this);
		cityTask.execute(new String[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
