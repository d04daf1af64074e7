package cn.welleren.customer.view.timerpick;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps the node provider so callers need no API-level check; below Jelly Bean every method does
 * nothing or returns false.
 */
final class AccessibilityHelper {

    /**
     * The numberpicker whose accessibility functionality is provided by this
     * instance.
     */
    final NumberPicker picker;

    /**
     * The provider of accessibility node's, created only for API levels >=
     * Build.VERSION_CODES.JELLY_BEAN.
     */
    AccessibilityNodeProviderImpl provider;

    /**
     * Constructs an instance for managing accessibility support in the provided
     * numberpicker.
     * 
     * @param picker
     *            The numberpicker whose accessibility functionality is to be
     *            provided by this instance.
     */
    AccessibilityHelper(NumberPicker picker) {
        this.picker = picker;
        // The provider exists only from Jelly Bean onward; below that it stays null and the
        // methods fall back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            provider = new AccessibilityNodeProviderImpl(
                    picker);
        } else {
            provider = null;
        }
    }

    /**
     * Performs the accessibility focus action on a virtual descendant of the
     * numberpicker.
     * 
     * @param virtualViewId
     *            The id of the virtual view.
     * @return The result of the provider, or {@code false} if there is no
     *         provider.
     * 
     * @see AccessibilityNodeProviderImpl#performAction(int,int,android.os.Bundle)
     */
    public boolean performAction(int virtualViewId) {
        // Requests accessibility focus on the virtual view; without a provider it reports false.
        return (provider != null) ? provider
                .performAction(virtualViewId,
                        AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                        null) : false;
    }

    /**
     * Forwards the given values to the provider, if there is one.
     */
    public void onScrolled(int scrolledX, int scrollY) {
        if (provider != null) {
            provider.onScrolled(scrolledX, scrollY);
        }
    }

}
