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
    * Constructor with SwitchButton parameter.
    * @param sb SwitchButton whose performClick will be triggered.
    */
    ClickRunnable(SwitchButton sb) {
        this.sb = sb;
    }

    @Override
    public void run() {
        sb.performClick();
    }
}
