/*
 * Runs a flight-number search from the keyboard's search action. It reads airportInput, rejects
 * empty text with a toast, hides the soft keyboard and opens AirportNoCheckActivity with the text
 * as the AirportNo.airportNoModelName extra.
 */
package cn.welleren.customer.module.service;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

final class FlightNoEditorActionListener implements TextView.OnEditorActionListener {
    final AirportNoActivity activity;

    FlightNoEditorActionListener(AirportNoActivity airportNoActivity) {
        this.activity = airportNoActivity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so their default handling goes on.
        if(actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String inputStr = activity.airportInput.getText().toString();
        // StringUtils.isEmpty decides what counts as empty; in that case nothing opens.
        if(StringUtils.isEmpty(inputStr)) {
            ToastUtil.showToast(activity, "请输入航班号");
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.airportInput.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the check page opens.
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        Intent intent = new Intent(activity, AirportNoCheckActivity.class);
        intent.putExtra(AirportNo.airportNoModelName, inputStr);
        activity.startActivity(intent);
        activity.overridePendingTransition(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // Returns false even after handling, so the action is not marked as consumed.
        return false;
    }
}
