/*
 * Vertical wheel picker whose selected row is an EditText and whose neighbouring rows are painted
 * in onDraw. A press on the three visible rows is intercepted, and drags feed scrollBy. On release
 * the wheel flings, steps one row for a short tap on a side row, or snaps back. Two scrollers
 * drive scrollFrame, whose onScrollFrame feeds their movement through scrollBy, and scrollBy turns
 * each half row passed into a value step through setValueInternal. setValueInternal clamps or
 * wraps the value, refreshes inputText and notifies the listener. Until the first layout rowHeight
 * is 0 and wheel movement is skipped.
 */
package cn.welleren.customer.view.timerpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welleren.customer.R;

/**
 * 滚轮选择器: a vertical wheel over the displayed values, the arrow above (np__increment) and below
 * it. Dragging or flinging the wheel, tapping its upper or lower row, or the arrows change the
 * value; the wheel snaps to a whole row, tells the OnValueChangeListener of each new value and the
 * OnScrollListener of each scroll state. The selected row is inputText; the other rows are drawn.
 */
public class NumberPicker extends LinearLayout {
    /** The three rows shown, plus one hidden above and one below for a scroll in progress. */
    private static final int WHEEL_ITEM_COUNT = 5;
    /**
     * Index of the selected row among the WHEEL_ITEM_COUNT rows; row i shows value + i -
     * WHEEL_MIDDLE, so at rest row 2 sits on inputText.
     */
    private static final int WHEEL_MIDDLE = 2;
    private static final int SNAP_DURATION = 300;
    static final int LONG_PRESS_UPDATE_INTERVAL = 300;
    private static final int SIDE_TEXT_COLOR = 0xff9e9e9e;
    private static final int DIVIDER_COLOR = 0xff1e88e5;

    /** The selected row; hidden while the wheel moves, when onDraw draws that row instead. */
    EditText inputText;
    /**
     * Runs flings and one-row steps; adjustScroller runs the snap back to a whole row.
     */
    private final OverScroller flingScroller;
    private final OverScroller adjustScroller;
    private final AccessibilityHelper accessibilityHelper;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    /**
     * Entry i is the text for value minValue + i; null shows the numbers themselves.
     */
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    /**
     * Chooses wrapping in setValueInternal and getWheelText and lifts the end stops in scrollBy.
     */
    private boolean wrapSelectorWheel;
    private OnValueChangeListener onValueChangeListener;
    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The inputText height from the last layout; it is 0 until then, and the wheel paths check for
     * that before moving.
     */
    private int rowHeight;
    /** Top of the first (hidden) row when the wheel is at rest. */
    private int initialScrollOffset;
    /**
     * Where the wheel's top row is drawn now. Its distance from initialScrollOffset is the drag
     * within one row, which scrollBy keeps between minus and plus half a row.
     */
    private int currentScrollOffset;
    /**
     * Scroller Y already applied to the wheel; 0 marks that no frame has run since the scroller
     * started, so the next frame measures from its start Y.
     */
    private int previousScrollerY;
    private float lastDownEventY;
    /**
     * Y of the last press or move; each drag step scrolls by the distance from it.
     */
    private float lastDownOrMoveEventY;
    private long lastDownEventTime;
    private VelocityTracker velocityTracker;
    /**
     * Created on the first long press and reused afterwards; at most one is pending because it is
     * removed before each repost.
     */
    private LongPressRunnable longPressCommand;
    private final ScrollFrameRunnable scrollFrame = new ScrollFrameRunnable(this);

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        // Inflation must come before the findViewById calls that follow, which look up the arrows
        // and inputText in this layout.
        LayoutInflater.from(context).inflate(R.layout.np__number_picker, this, true);

        ArrowClickListener clickListener = new ArrowClickListener(this);
        ArrowLongClickListener longClickListener = new ArrowLongClickListener(this);
        View increment = findViewById(R.id.np__increment);
        increment.setOnClickListener(clickListener);
        increment.setOnLongClickListener(longClickListener);
        View decrement = findViewById(R.id.np__decrement);
        decrement.setOnClickListener(clickListener);
        decrement.setOnLongClickListener(longClickListener);
        inputText = (EditText) findViewById(R.id.np__numberpicker_input);
        inputText.setOnFocusChangeListener(new FocusChangeListener(this));

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // 滚轮的惯性比列表小
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
        flingScroller = new OverScroller(context, null);
        adjustScroller = new OverScroller(context, new DecelerateInterpolator(2.5f));
        accessibilityHelper = new AccessibilityHelper(this);

        wheelPaint.setTextAlign(Paint.Align.CENTER);
        wheelPaint.setTextSize(inputText.getTextSize());
        updateInputTextView();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        updateInputTextView();
        invalidate();
    }

    /**
     * 最小值归零: the first displayed value is value 0.
     */
    public void resetMinValue() {
        minValue = 0;
        if (value < minValue) {
            value = minValue;
        }
        updateInputTextView();
        invalidate();
    }

    /**
     * Selects the value without telling the OnValueChangeListener.
     */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public int getValue() {
        return value;
    }

    /**
     * @param wrap 1: the wheel goes round from the last value to the first; 0: it stops at both
     *            ends.
     */
    public void setDisplayedValues(String[] displayedValues, int wrap) {
        this.displayedValues = displayedValues;
        this.wrapSelectorWheel = wrap != 0;
        updateInputTextView();
        invalidate();
    }

    public String getDisplayedValue(int index) {
        // The index is a value, so it must lie from minValue to minValue + length - 1; with
        // minValue 0, value 3 gives displayedValues[3].
        return displayedValues == null ? String.valueOf(index) : displayedValues[index - minValue];
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** Arrow click: one row up or down, animated. */
    static void changeValue(NumberPicker picker, boolean increment) {
        picker.changeValueByOne(increment);
    }

    /** Arrow long press: one row at once, then one every LONG_PRESS_UPDATE_INTERVAL until release. */
    static void changeValueLongPress(NumberPicker picker, boolean increment) {
        // A delay of 0 runs the first step at once; LongPressRunnable then repeats it.
        picker.postChangeCurrentByOneFromLongPress(increment, 0);
    }

    /** Typed text is taken when the input loses focus: a displayed value or a number. */
    static void onFocusLost(NumberPicker picker, View v) {
        String text = String.valueOf(((EditText) v).getText()).trim();
        int current = picker.value;
        if (picker.displayedValues != null) {
            for (int i = 0; i < picker.displayedValues.length; i++) {
                // Matching ignores case and does not stop at the first hit, so with duplicate
                // texts the last one wins; no match keeps the current value.
                if (picker.displayedValues[i].equalsIgnoreCase(text)) {
                    current = picker.minValue + i;
                }
            }
        } else {
            try {
                // With no displayed values, the text is read as a number, and setValueInternal
                // then clamps or wraps it.
                current = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // not a number: keep the value
            }
        }
        picker.setValueInternal(current, true);
        // setValueInternal leaves the text alone when the value is unchanged, so this call
        // replaces whatever was typed with the value's proper text.
        picker.updateInputTextView();
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(inputText)) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** The text of a wheel row: empty past either end unless the wheel wraps. */
    String getWheelText(int v) {
        if (wrapSelectorWheel) {
            v = wrap(v);
        } else if (v < minValue || v > maxValue) {
            return "";
        }
        return getDisplayedValue(v);
    }

    private int wrap(int v) {
        int count = maxValue - minValue + 1;
        // Java's % keeps the sign of its left side, hence the second % count: with min 1 and max
        // 12, v = 0 gives (-1 % 12 + 12) % 12 = 11, that is value 12.
        return minValue + ((v - minValue) % count + count) % count;
    }

    private void setValueInternal(int current, boolean notifyChange) {
        // Wraps round when wrapping, else clamps to the range: with a range of 0-9, 12 becomes 9
        // and -3 becomes 0.
        current = wrapSelectorWheel ? wrap(current) : Math.max(minValue, Math.min(current, maxValue));
        // An unchanged value neither notifies the listener nor redraws.
        if (value == current) {
            return;
        }
        value = current;
        updateInputTextView();
        if (notifyChange && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(current);
        }
        invalidate();
    }

    private void updateInputTextView() {
        inputText.setText(getWheelText(value));
    }

    private void onScrollStateChange(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (state != OnScrollListener.SCROLL_STATE_IDLE) {
            inputText.setVisibility(INVISIBLE);
        } else if (flingScroller.isFinished() && adjustScroller.isFinished()) {
            inputText.setVisibility(VISIBLE);
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChange(state);
        }
    }

    private void changeValueByOne(boolean increment) {
        if (rowHeight == 0) {
            // not laid out yet: no wheel to turn
            setValueInternal(increment ? value + 1 : value - 1, true);
            return;
        }
        inputText.setVisibility(INVISIBLE);
        // Running scrollers are completed first, so an earlier step lands on its row and this one
        // starts from rest.
        finishScroller(flingScroller);
        finishScroller(adjustScroller);
        previousScrollerY = 0;
        // An increment moves the wheel up by one row. With a rowHeight of 40, scrollBy passes -20
        // on the way and adds one to the value, and the rest of the movement brings the offset
        // back to rest.
        flingScroller.start(increment ? -rowHeight : rowHeight, SNAP_DURATION);
        postScrollFrame();
    }

    void postChangeCurrentByOneFromLongPress(boolean increment, long delayMillis) {
        if (longPressCommand == null) {
            longPressCommand = new LongPressRunnable(this);
        } else {
            // Removing before reposting keeps a single pending repeat when the direction changes.
            removeCallbacks(longPressCommand);
        }
        longPressCommand.increment = increment;
        postDelayed(longPressCommand, delayMillis);
    }

    private void removeAllCallbacks() {
        if (longPressCommand != null) {
            removeCallbacks(longPressCommand);
        }
    }

    /** Jumps a running scroller to its end and snaps the wheel to the row it reached. */
    private void finishScroller(OverScroller scroller) {
        if (!scroller.isFinished()) {
            // Distance already applied; this is the start Y when no frame has run yet.
            int applied = previousScrollerY == 0 ? scroller.getStartY() : previousScrollerY;
            scroller.forceFinished();
            // Applies the remaining distance at once, then puts the offset at rest on a whole row.
            scrollBy(0, scroller.getFinalY() - applied);
            currentScrollOffset = initialScrollOffset;
        }
    }

    private void fling(int velocityY) {
        previousScrollerY = 0;
        // The scroller keeps Y non-negative, so an upward fling starts from the top of the range.
        flingScroller.fling(velocityY > 0 ? 0 : Integer.MAX_VALUE, 0, velocityY);
        postScrollFrame();
    }

    /** Starts the snap back to the nearest whole row; false if the wheel is already on one. */
    private boolean ensureScrollWheelAdjusted() {
        // With rest at 100 and the wheel drawn at 112, deltaY is -12, so the snap moves the wheel
        // up 12 pixels.
        int deltaY = initialScrollOffset - currentScrollOffset;
        if (deltaY == 0) {
            return false;
        }
        previousScrollerY = 0;
        adjustScroller.start(deltaY, SNAP_DURATION);
        postScrollFrame();
        return true;
    }

    private void onScrollerFinished(OverScroller scroller) {
        if (scroller == flingScroller) {
            // A finished fling usually stops between rows, so it snaps to one and reports idle; a
            // finished snap only brings back inputText.
            ensureScrollWheelAdjusted();
            onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && flingScroller.isFinished()
                && adjustScroller.isFinished()) {
            inputText.setVisibility(VISIBLE);
        }
    }

    /** Runs the running scroller frame by frame, on the animation timing. */
    private void postScrollFrame() {
        removeCallbacks(scrollFrame);
        postOnAnimation(scrollFrame);
        invalidate();
    }

    /** One animation frame: moves the wheel to where the running scroller is now. */
    void onScrollFrame() {
        // The fling scroller takes precedence; the adjust scroller runs only once the fling is
        // done.
        OverScroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentScrollerY = scroller.getCurrY();
        if (previousScrollerY == 0) {
            previousScrollerY = scroller.getStartY();
        }
        // Only the change since the last frame moves the wheel, because scrollBy adds to the
        // offset.
        scrollBy(0, currentScrollerY - previousScrollerY);
        previousScrollerY = currentScrollerY;
        invalidate();
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            postOnAnimation(scrollFrame);
        }
    }

    /**
     * Moves the wheel by y pixels; each half row passed selects the next value (up: larger,
     * down: smaller).
     */
    @Override
    public void scrollBy(int x, int y) {
        if (rowHeight == 0) {
            return;
        }
        // Without wrapping, a move past an end value is dropped and the wheel is held at rest: a
        // move down at minValue or a move up at maxValue.
        if (!wrapSelectorWheel && ((y > 0 && value <= minValue) || (y < 0 && value >= maxValue))) {
            currentScrollOffset = initialScrollOffset;
            return;
        }
        currentScrollOffset += y;
        int half = rowHeight / 2;
        // Each half row passed is one step: with a rowHeight of 40, a drag of 90 gives 50 then 10,
        // which is two steps down; a drag of 25 gives one step and leaves -15.
        while (currentScrollOffset - initialScrollOffset > half) {
            currentScrollOffset -= rowHeight;
            setValueInternal(value - 1, true);
            // Reaching an end without wrapping ends the loop by setting the offset to rest.
            if (!wrapSelectorWheel && value <= minValue) {
                currentScrollOffset = initialScrollOffset;
            }
        }
        while (currentScrollOffset - initialScrollOffset < -half) {
            currentScrollOffset += rowHeight;
            setValueInternal(value + 1, true);
            if (!wrapSelectorWheel && value >= maxValue) {
                currentScrollOffset = initialScrollOffset;
            }
        }
        accessibilityHelper.onScrolled(0, currentScrollOffset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // rowHeight is the inputText height, and the wheel's top row sits two rows above
        // inputText: inputText at top 80 with height 40 puts the rest offset at 0.
        rowHeight = inputText.getHeight();
        int top = inputText.getTop() - WHEEL_MIDDLE * rowHeight;
        // Shifting the current offset by the same amount keeps a scroll in progress at its place
        // relative to rest.
        currentScrollOffset += top - initialScrollOffset;
        initialScrollOffset = top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rowHeight == 0) {
            return;
        }
        canvas.save();
        // Clips to one row above and one row below inputText, so the two outer rows appear only
        // partly while the wheel moves.
        canvas.clipRect(0, inputText.getTop() - rowHeight, getWidth(), inputText.getBottom() + rowHeight);
        float x = getWidth() / 2f;
        // Centres text vertically in a row; ascent is negative, so with an ascent of -30 and a
        // descent of 8 in a 40 pixel row the baseline is 31.
        float baseline = (rowHeight - wheelPaint.ascent() - wheelPaint.descent()) / 2f;
        for (int i = 0; i < WHEEL_ITEM_COUNT; i++) {
            // 选中行平时由 inputText 显示, 滚动时才画
            if (i != WHEEL_MIDDLE || inputText.getVisibility() != VISIBLE) {
                wheelPaint.setColor(i == WHEEL_MIDDLE ? inputText.getCurrentTextColor() : SIDE_TEXT_COLOR);
                // Row i shows value + i - 2 and is drawn i rows below the current offset.
                canvas.drawText(getWheelText(value + i - WHEEL_MIDDLE), x,
                        currentScrollOffset + i * rowHeight + baseline, wheelPaint);
            }
        }
        canvas.restore();
        // 选中行的上下分隔线
        wheelPaint.setColor(DIVIDER_COLOR);
        canvas.drawRect(0, inputText.getTop(), getWidth(), inputText.getTop() + 2, wheelPaint);
        canvas.drawRect(0, inputText.getBottom() - 2, getWidth(), inputText.getBottom(), wheelPaint);
    }

    /**
     * Takes every press on the wheel (between the arrows); a press on the upper or lower row
     * repeats its step once held long.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the press is judged here; returning true for it sends the rest of the gesture to
        // onTouchEvent.
        if (!isEnabled() || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float y = event.getY();
        // Presses outside the three visible rows, or before layout, stay with the child views.
        if (rowHeight == 0 || y < inputText.getTop() - rowHeight || y > inputText.getBottom() + rowHeight) {
            return false;
        }
        removeAllCallbacks();
        hideSoftInput();
        lastDownEventY = y;
        lastDownOrMoveEventY = y;
        lastDownEventTime = event.getEventTime();
        if (!flingScroller.isFinished()) {
            // A press on a moving fling stops it and reports idle.
            flingScroller.forceFinished();
            adjustScroller.forceFinished();
            onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        } else if (!adjustScroller.isFinished()) {
            flingScroller.forceFinished();
            adjustScroller.forceFinished();
        } else if (y < inputText.getTop()) {
            // A press on the upper or lower row schedules its repeat after the long-press timeout;
            // a tap released earlier cancels it in dispatchTouchEvent.
            postChangeCurrentByOneFromLongPress(false, ViewConfiguration.getLongPressTimeout());
        } else if (y > inputText.getBottom()) {
            postChangeCurrentByOneFromLongPress(true, ViewConfiguration.getLongPressTimeout());
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            float currentMoveY = event.getY();
            if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Dragging begins only past touchSlop and cancels a pending long-press repeat;
                // this move itself does not scroll.
                if (Math.abs(currentMoveY - lastDownEventY) > touchSlop) {
                    removeAllCallbacks();
                    onScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
            } else {
                // Later moves scroll by the distance since the previous event, truncated to whole
                // pixels.
                scrollBy(0, (int) (currentMoveY - lastDownOrMoveEventY));
                invalidate();
            }
            lastDownOrMoveEventY = currentMoveY;
            break;
        case MotionEvent.ACTION_UP:
            velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity();
            if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                fling(initialVelocity);
                onScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            } else {
                float eventY = event.getY();
                // 轻点上一行减一, 下一行加一; 长按已由 longPressCommand 处理
                if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && Math.abs(eventY - lastDownEventY) <= touchSlop
                        && event.getEventTime() - lastDownEventTime < ViewConfiguration.getLongPressTimeout()) {
                    // A tap on the middle row matches neither side and changes nothing.
                    if (eventY < inputText.getTop()) {
                        changeValueByOne(false);
                    } else if (eventY > inputText.getBottom()) {
                        changeValueByOne(true);
                    }
                } else {
                    // After a drag or a long hold, the wheel snaps to the nearest row.
                    ensureScrollWheelAdjusted();
                }
                onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            ensureScrollWheelAdjusted();
            onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }

    /** A release anywhere, the arrows included, ends a long-press repeat. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // This runs before any child sees the event, so releasing an arrow also ends the
            // repeat.
            removeAllCallbacks();
        }
        return super.dispatchTouchEvent(event);
    }

    /** With accessibility on, hovering a row gives it accessibility focus. */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return super.dispatchHoverEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE) {
            float y = event.getY();
            // Hovering above inputText targets row 1, below it row 3, and anywhere else row 2.
            accessibilityHelper.performAction(y < inputText.getTop()
                    ? AccessibilityNodeProviderImpl.VIRTUAL_VIEW_ID_DECREMENT
                    : y > inputText.getBottom() ? AccessibilityNodeProviderImpl.VIRTUAL_VIEW_ID_INCREMENT
                            : AccessibilityNodeProviderImpl.VIRTUAL_VIEW_ID_INPUT);
        }
        return true;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return accessibilityHelper.provider;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending repeats and animation frames so none run on a detached view.
        removeAllCallbacks();
        removeCallbacks(scrollFrame);
    }
}
