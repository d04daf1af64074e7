/*
 * Screen that lists the car types in the static WellerenAppliaction.carTypeList through
 * CarTypeAdapter, with CarTypeItemClickListener handling taps. The back key and the back button
 * both finish with the same fade-in and slide-out-right transition. The title shows the
 * "airportName" extra when it is non-empty, and "车型" otherwise.
 */
package cn.welleren.customer.module.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.StringUtils;

import java.util.List;

/**
 * 车型列表界面. The list comes from WellerenAppliaction.carTypeList; a tap returns the type with
 * result code 500.
 */
public class CarTypeActivity extends BaseActivity implements View.OnClickListener {

	private ListView carTypeList;

	CarTypeAdapter adapter;

	@Override
	public void onBackPressed() {
		finish();
		// The transition is set after finish so the closing animation replaces the default one.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_type_page);

		// 车型列表由下单页面通过静态字段传入
		List list = WellerenAppliaction.carTypeList;

		carTypeList = (ListView) findViewById(R.id.car_type_list);
		// The adapter receives the list object read at creation, so assigning a new list to the
		// static field after onCreate does not reach this screen.
		adapter = new CarTypeAdapter(this, list);
		carTypeList.setAdapter(adapter);
		carTypeList.setOnItemClickListener(new CarTypeItemClickListener(this));

		// 接送机页面带上机场名称作标题
		String airportName = getIntent().getStringExtra("airportName");
		((TextView) findViewById(R.id.title_bar_tx)).setText(StringUtils.isEmpty(airportName) ? "车型" : airportName);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

}
