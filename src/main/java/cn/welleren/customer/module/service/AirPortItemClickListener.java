/*
 * Returns the tapped airport to the calling screen: the adapter item at the clicked position goes
 * into a Bundle under "AIRPORT_LIST", is set as the result, and the screen finishes with a fade
 * and slide transition.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.Airport;

final class AirPortItemClickListener implements AdapterView.OnItemClickListener{

	final AirPortSelActivity activity;
	
	AirPortItemClickListener(AirPortSelActivity appContext) {
		this.activity = appContext;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Airport selectedAirport = (Airport) activity.adapter.getItem(position);
		Bundle data = new Bundle();
		data.putSerializable("AIRPORT_LIST", selectedAirport);// 可序列化的数据
		intent.putExtras(data);
		// The result code is 200, not RESULT_OK, so the caller must check for 200.
		activity.setResult(200, intent);
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	
}
