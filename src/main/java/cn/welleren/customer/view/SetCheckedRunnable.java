package cn.welleren.customer.view;

/**
 * Command pattern used to delay (post() ) a call to setChecked on the animated toggle view. 
 * 
 */
final class SetCheckedRunnable implements Runnable {
	/**
	 * Flag to define whether check/uncheck should be triggered on the animated view. 
	 */
    private final boolean checked;
    /**
     * Switch button
	 */
    final SwitchButton _sb;

    /**
     * Constructor
     * @param sb the SwitchButton whose setChecked method will be triggered.
     * @param checked the status of the button after setChecked() is called.
     */
    SetCheckedRunnable(SwitchButton sb, boolean checked) {
        // Captures the target and state so setChecked can run later, when the posted runnable
        // executes.
        this._sb = sb;
        this.checked = checked;
    }

    @Override
    public void run() {
        // Applies the value captured at construction, not the button's state at run time.
        _sb.setChecked(checked);
    }
}
