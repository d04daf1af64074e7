/*
 * Exposes a NumberPicker to accessibility services as a host node with three virtual child rows.
 * Node text comes from the picker's value and getWheelText, node bounds come from the picker's
 * inputText, and click and scroll actions go to NumberPicker.changeValue. The provider tracks
 * which virtual row holds accessibility focus. It reports focus, click and scroll through events
 * that are built only while accessibility is on and the picker has a parent.
 */
package cn.welleren.customer.view.timerpick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.EditText;

/**
 * Accessibility nodes of the NumberPicker: the picker itself and its three rows as virtual views
 * (1 the upper row, 2 the selected row, 3 the lower row). A click on the upper row steps down and
 * on the lower row steps up, as a tap does.
 */
final class AccessibilityNodeProviderImpl extends AccessibilityNodeProvider {
    /**
     * Virtual ids are offsets from the input row: id minus VIRTUAL_VIEW_ID_INPUT gives -1, 0 or
     * +1, which is used for both row text and row position.
     */
    static final int VIRTUAL_VIEW_ID_DECREMENT = 1;
    static final int VIRTUAL_VIEW_ID_INPUT = 2;
    static final int VIRTUAL_VIEW_ID_INCREMENT = 3;

    final NumberPicker picker;
    /**
     * Integer.MIN_VALUE means no virtual row holds accessibility focus; at most one row holds it
     * at a time.
     */
    private int accessibilityFocusedView = Integer.MIN_VALUE;

    AccessibilityNodeProviderImpl(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        if (virtualViewId == HOST_VIEW_ID) {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(picker);
            picker.onInitializeAccessibilityNodeInfo(info);
            // Adds ids 1 to 3 in order, the same ids that createAccessibilityNodeInfo and
            // performAction take for rows.
            for (int id = VIRTUAL_VIEW_ID_DECREMENT; id <= VIRTUAL_VIEW_ID_INCREMENT; id++) {
                info.addChild(picker, id);
            }
            info.setScrollable(true);
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
            return info;
        }
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setSource(picker, virtualViewId);
        info.setParent(picker);
        info.setPackageName(picker.getContext().getPackageName());
        // Only the selected row reports itself as an edit field; the rows above and below report
        // as buttons because they act on click.
        info.setClassName(virtualViewId == VIRTUAL_VIEW_ID_INPUT ? EditText.class.getName()
                : Button.class.getName());
        info.setText(getRowText(virtualViewId));
        info.setEnabled(picker.isEnabled());
        info.setVisibleToUser(picker.isShown());
        // 每行与选中行 inputText 等高
        View input = picker.inputText;
        // Each row is one inputText high, stacked from it: with an inputText top of 100 and height
        // of 40, id 1 spans 60-100, id 2 spans 100-140 and id 3 spans 140-180.
        int top = input.getTop() + (virtualViewId - VIRTUAL_VIEW_ID_INPUT) * input.getHeight();
        Rect bounds = new Rect(0, top, picker.getWidth(), top + input.getHeight());
        info.setBoundsInParent(bounds);
        int[] location = new int[2];
        picker.getLocationOnScreen(location);
        // Screen bounds are the same rectangle moved by the picker's position on screen.
        bounds.offset(location[0], location[1]);
        info.setBoundsInScreen(bounds);
        if (virtualViewId != VIRTUAL_VIEW_ID_INPUT) {
            info.setClickable(true);
            info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        info.setAccessibilityFocused(accessibilityFocusedView == virtualViewId);
        // The node offers focus if it lacks focus and offers clearing if it has it, matching the
        // checks in performAction.
        info.addAction(accessibilityFocusedView == virtualViewId
                ? AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS
                : AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        return info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == HOST_VIEW_ID) {
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                    || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                // Scroll forward raises the value by one and scroll backward lowers it, the same
                // steps as the lower and upper rows.
                NumberPicker.changeValue(picker, action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                return true;
            }
            // Other host actions go to the picker's own View handling.
            return picker.performAccessibilityAction(action, arguments);
        }
        switch (action) {
        case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
            if (accessibilityFocusedView == virtualViewId) {
                // Returning false tells the caller nothing changed, and no duplicate focus event
                // is sent.
                return false;
            }
            accessibilityFocusedView = virtualViewId;
            sendEvent(obtainEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
            picker.invalidate();
            return true;
        case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
            if (accessibilityFocusedView != virtualViewId) {
                return false;
            }
            accessibilityFocusedView = Integer.MIN_VALUE;
            sendEvent(obtainEvent(virtualViewId,
                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED));
            picker.invalidate();
            return true;
        case AccessibilityNodeInfo.ACTION_CLICK:
            if (virtualViewId == VIRTUAL_VIEW_ID_INPUT) {
                // The input row has no click action of its own.
                return false;
            }
            // Id 3 steps up and id 1 steps down.
            NumberPicker.changeValue(picker, virtualViewId == VIRTUAL_VIEW_ID_INCREMENT);
            sendEvent(obtainEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED));
            return true;
        }
        return false;
    }

    /**
     * Reports the wheel's scroll position to the accessibility services.
     */
    void onScrolled(int scrolledX, int scrollY) {
        // The event may be null, in which case sendEvent drops it.
        AccessibilityEvent event = obtainEvent(HOST_VIEW_ID, AccessibilityEvent.TYPE_VIEW_SCROLLED);
        if (event != null) {
            event.setScrollX(scrolledX);
            event.setScrollY(scrollY);
        }
        sendEvent(event);
    }

    private String getRowText(int virtualViewId) {
        // With value 5, the rows show 4, 5 and 6; past either end without wrapping, the text is
        // empty.
        return picker.getWheelText(picker.getValue() + virtualViewId - VIRTUAL_VIEW_ID_INPUT);
    }

    /** Null when accessibility is off or the picker is not in a window. */
    private AccessibilityEvent obtainEvent(int virtualViewId, int eventType) {
        AccessibilityManager manager = (AccessibilityManager) picker.getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled() || picker.getParent() == null) {
            return null;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setSource(picker, virtualViewId);
        event.setPackageName(picker.getContext().getPackageName());
        event.setEnabled(picker.isEnabled());
        if (virtualViewId != HOST_VIEW_ID) {
            // Row events carry the row's text; host events carry none.
            event.getText().add(getRowText(virtualViewId));
        }
        return event;
    }

    private void sendEvent(AccessibilityEvent event) {
        if (event != null) {
            // Reached only with an event from obtainEvent, which returned null when the picker had
            // no parent.
            picker.getParent().requestSendAccessibilityEvent(picker, event);
        }
    }
}
