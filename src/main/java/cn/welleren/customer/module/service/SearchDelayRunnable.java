/*
 * Calls AirportNoActivity.searchAirports with the watcher's activity and the editable's text,
 * which is read when the runnable runs, not when it is posted.
 */
package cn.welleren.customer.module.service;

import android.text.Editable;

final class SearchDelayRunnable implements Runnable {
    private final Editable editable;
    final SearchTextWatcher watcher;

    SearchDelayRunnable(SearchTextWatcher searchTextWatcher, Editable s) {
        this.watcher = searchTextWatcher;
        this.editable = s;
    }

    @Override
    public final void run() {
        AirportNoActivity.searchAirports(watcher.activity, editable.toString());
    }
}
