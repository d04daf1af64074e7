package cn.welleren.customer.module.center;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {

    final LoginNewActivity activity;

    PhoneTextWatcher(final LoginNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The code button is enabled whenever the phone field has at least one character and no
        // countdown is running. No length or format check is made.
        if (s.toString().length() > 0 && activity.countdown == 120) {
            activity.getCodeBtn.setEnabled(true);
        } else {
            activity.getCodeBtn.setEnabled(false);
        }
    }
}
