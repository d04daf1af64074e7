/*
 * Returns the tapped car type to the screen that started CarTypeActivity. The CarType at the
 * clicked position goes into a Bundle as a Serializable under MY_CARTYPE_MODEL and is set as the
 * result with code 500. The activity then finishes with a fade and slide-out.
 */
package cn.welleren.customer.module.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.CarType;

final class CarTypeItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final CarTypeActivity activity;

	CarTypeItemClickListener(CarTypeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		CarType carType = activity.adapter.getItemAt(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MY_CARTYPE_MODEL", carType);
		intent.putExtras(bundle);
		activity.setResult(500, intent);
		activity.finish();
		activity.overridePendingTransition(
				android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}
}
