/*
 * When the watched view loses focus, hands it to NumberPicker.onFocusLost; gaining focus does
 * nothing.
 */
package cn.welleren.customer.view.timerpick;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    FocusChangeListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!(hasFocus))
            NumberPicker.onFocusLost(this.picker, v);
    }
}
