/*
 * Handles taps on a NumberPicker's arrow views: hides the soft keyboard and clears the text
 * field's focus, then steps the value up for np__increment and down for any other view.
 */
package cn.welleren.customer.view.timerpick;

import android.view.View;

import cn.welleren.customer.R;

final class ArrowClickListener implements View.OnClickListener {
    final NumberPicker picker;

    ArrowClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        this.picker.hideSoftInput();
        this.picker.inputText.clearFocus();
        if (v.getId() == R.id.np__increment)
            NumberPicker.changeValue(this.picker, true);
        else
            NumberPicker.changeValue(this.picker, false);
    }
}
