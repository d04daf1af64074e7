package cn.welleren.customer.view;

/**
 * Command pattern used to delay (post() ) a call to the performClick method of the animated toggle view.
 * 
 */
final class ClickRunnable implements Runnable {
	/**
	 * SwitchButton whose performClick will be triggered.
	 */
    final SwitchButton sb;

   /**
    * Private default constructor with SwitchButton parameter.
    * @param sb SwitchButton whose performClick will be triggered.
    */
    private ClickRunnable(SwitchButton sb) {
        this.sb = sb;
    }

    /**
     * The byte argument is ignored; it only gives a package-visible constructor beside the private
     * one.
     */
    ClickRunnable(SwitchButton sb, byte marker) {
        this(sb);
    }

    @Override
    public void run() {
        sb.performClick();
    }
}
