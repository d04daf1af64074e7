/*
 * Keeps the login activity's loginBtn enabled exactly while the watched text is non-empty,
 * re-checking on every change; the before and after callbacks do nothing. Any character counts,
 * even a space, and no length or format is checked.
 */
package cn.welleren.customer.module.center;

import android.text.Editable;
import android.text.TextWatcher;

final class CodeTextWatcher implements TextWatcher {

    final LoginNewActivity activity;

    CodeTextWatcher(final LoginNewActivity activity) {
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
        if (s.toString().length() > 0) {
            activity.loginBtn.setEnabled(true);
        } else {
            activity.loginBtn.setEnabled(false);
        }
    }
}
