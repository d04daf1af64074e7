package cn.welleren.customer.view;

/**
 * Advances the animation of the SwitchButton and posts itself again while the button is animating.
 * 
 */
final class ToggleRunnable implements Runnable {
	/**
	 * SwitchButton whose animation is advanced.
	 */
    final SwitchButton sb;
 
    /**
     * Constructor with SwitchButton parameter.
     * @param sb SwitchButton whose animation is advanced.
     */
    ToggleRunnable(SwitchButton sb) {
        this.sb = sb;
    }

    @Override
    public void run() {
        // Reposts itself every pass until animating turns false, so clearing that flag is what
        // ends the loop.
        if (sb.animating){
            SwitchButton.animationStep(sb);
            MainThreadPoster.postToMainThread(this);
        }
    }
}
