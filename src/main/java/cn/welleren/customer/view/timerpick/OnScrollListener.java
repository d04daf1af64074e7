package cn.welleren.customer.view.timerpick;

/**
 * Told by NumberPicker when its scroll state changes: 0 idle, 1 touch scroll, 2 fling.
 */
public interface OnScrollListener {
    /** The wheel is at rest. */
    int SCROLL_STATE_IDLE = 0;
    /** The finger is on the wheel and moving it. */
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    /** The wheel runs on after the finger has left it. */
    int SCROLL_STATE_FLING = 2;

    void onScrollStateChange(int scrollState);
}
