package cn.welleren.customer.view.timerpick;

/**
 * One animation frame of the NumberPicker's fling, snap or step; the picker posts it again on the
 * next frame until its scrollers have finished.
 */
final class ScrollFrameRunnable implements Runnable {
    final NumberPicker picker;

    ScrollFrameRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.onScrollFrame();
    }
}
