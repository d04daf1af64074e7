/*
 * Fills the flight-number field from a tapped search result on the check screen, then hides the
 * keyboard and the result list.
 */
package cn.welleren.customer.module.service;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.util.StringUtils;

final class AirportNoCheckItemClickListener implements AdapterView.OnItemClickListener {
    private final AirportNoCheckActivity activity;

    AirportNoCheckItemClickListener(AirportNoCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        // Raised before the setText below, so AirportInputWatcher skips the change it causes
        // instead of searching on the chosen number.
        activity.suppressSearch = true;
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.airportInput
                .getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        mInputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The row comes from whichever adapter is currently attached; AirportSearchTask creates or
        // refreshes it.
        AirportNo airNo = (AirportNo) activity.airportAdapter
                .getItem(position);
        String airportNo = airNo.airportNo;
        if (StringUtils.isNotEmpty(airportNo)) {
            activity.airportInput.setText(airportNo);
            // Puts the cursor after the inserted number.
            activity.airportInput.setSelection(airportNo.length());
        }
        // The list stays hidden until a later search returns results; AirportSearchTask then makes
        // it visible again.
        activity.airportList.setVisibility(View.GONE);
    }
}
