/*
 * Starts a flight search 800 ms after each edit of the search field; the before and on callbacks
 * do nothing.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 航班列表搜索TextWatcher
 */
final class SearchTextWatcher implements TextWatcher {
    final AirportNoActivity activity;

    SearchTextWatcher(AirportNoActivity airportNoActivity) {
        this.activity = airportNoActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Each change posts its own SearchDelayRunnable on a new Handler for this thread. Earlier
        // posts are not removed, so quick typing runs one search per change.
        Handler handler = new Handler();
        SearchDelayRunnable searchDelayRunnable = new SearchDelayRunnable(this, s);
        handler.postDelayed(searchDelayRunnable, 800L);
    }
}
