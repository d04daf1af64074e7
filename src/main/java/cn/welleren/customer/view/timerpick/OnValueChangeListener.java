package cn.welleren.customer.view.timerpick;

/**
 * Told by NumberPicker when a user's scroll, fling or arrow changes the value; setValue does not
 * call it.
 */
public interface OnValueChangeListener {
    /**
     * @param index the new value, which is also the index into the displayed values (min is 0)
     */
    void onValueChange(int index);
}
