/*
 * Opens AirportNoCheckActivity for the tapped flight, passing its number string as the
 * AirportNo.airportNoModelName extra, with a slide animation.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.AirportNo;

final class AirportNoItemClickListener implements AdapterView.OnItemClickListener {
    final AirportNoActivity activity;

    AirportNoItemClickListener(AirportNoActivity airportNoActivity) {
        this.activity = airportNoActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View itemView, int position, long id) {
        // The position is used directly against activity.airportAdapter, so the list must have no
        // header rows that would shift it.
        AirportNo airportNo = (AirportNo)activity.airportAdapter.getItem(position);
        String airportNoStr = airportNo.airportNo;
        Intent intent = new Intent(activity, AirportNoCheckActivity.class);
        intent.putExtra(AirportNo.airportNoModelName, airportNoStr);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
