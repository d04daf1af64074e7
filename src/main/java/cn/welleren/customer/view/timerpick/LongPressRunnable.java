package cn.welleren.customer.view.timerpick;

/**
 * Steps the picker by one and posts itself again every LONG_PRESS_UPDATE_INTERVAL ms while a row or
 * an arrow is held; NumberPicker removes it on release.
 */
final class LongPressRunnable implements Runnable {
    final NumberPicker picker;
    boolean increment;

    LongPressRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        NumberPicker.changeValue(picker, increment);
        picker.postDelayed(this, NumberPicker.LONG_PRESS_UPDATE_INTERVAL);
    }
}
