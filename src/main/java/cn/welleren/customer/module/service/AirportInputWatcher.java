/*
 * Watches the flight-number field on the check screen. After each edit it schedules a database
 * lookup 800 ms later, unless the edit came from picking a list row. A row click tells the watcher
 * to skip through the one-shot suppressSearch flag on the activity.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import cn.welleren.customer.util.StringUtils;

final class AirportInputWatcher implements TextWatcher {
    final AirportNoCheckActivity activity;

    AirportInputWatcher(AirportNoCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Consumes the flag that a row click sets, so only the single change caused by that
        // setText is skipped.
        if (activity.suppressSearch)
            activity.suppressSearch = false;
        else {
            String key = s.toString();
            if (!StringUtils.isEmpty(key) && key.length() != 0) {
                // A Handler made here binds to the UI thread's looper. Each edit posts its own
                // task, and earlier tasks stay queued.
                Handler handler = new Handler();
                handler.postDelayed(new AirportSearchTask(this, key), 800L);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }
}
