/*
 * Runs one delayed flight-number lookup queued by AirportInputWatcher. It uses the key captured
 * when the edit happened, not the field's current text. It reaches the activity through the
 * watcher and updates the activity's list on the thread the task was posted to.
 */
package cn.welleren.customer.module.service;

import android.view.View;

import java.util.List;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.util.StringUtils;

final class AirportSearchTask implements Runnable {
    final AirportInputWatcher watcher;
    private final String airportNo;

    AirportSearchTask(AirportInputWatcher airportInputWatcher,
                      String key) {
        this.watcher = airportInputWatcher;
        this.airportNo = key;
    }

    @Override
    public final void run() {
        if (StringUtils.isNotEmpty(airportNo)) {
            List airports = AirportNo.queryLike(airportNo,
                    AppSession.getInstance().getDbHelper().database);
            // When there are results, the list is shown and the adapter is created on first use.
            // When there are none, the list is hidden, so an unmatched key leaves no stale rows on
            // screen.
            if (airports != null && airports.size() != 0) {
                watcher.activity.airportList.setVisibility(View.VISIBLE);
                if (watcher.activity.airportAdapter == null) {
                    watcher.activity.airportAdapter = new AirportNoAdapter(
                            watcher.activity, airports);
                    watcher.activity.airportList
                            .setAdapter(watcher.activity.airportAdapter);
                } else
                    watcher.activity.airportAdapter.updateItems(airports);
            } else {
                watcher.activity.airportList.setVisibility(View.GONE);
            }
        }
    }
}
