/*
 * Long-press counterpart of the arrow tap listener: after hiding the keyboard and clearing focus,
 * it calls changeValueLongPress, up for np__increment and down otherwise.
 */
package cn.welleren.customer.view.timerpick;

import android.view.View;

import cn.welleren.customer.R;

final class ArrowLongClickListener implements View.OnLongClickListener {
    final NumberPicker picker;

    ArrowLongClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onLongClick(View v) {
        this.picker.hideSoftInput();
        this.picker.inputText.clearFocus();
        if (v.getId() == R.id.np__increment)
            NumberPicker.changeValueLongPress(this.picker, true);
        else
            NumberPicker.changeValueLongPress(this.picker, false);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
