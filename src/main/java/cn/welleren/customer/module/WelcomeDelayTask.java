/*
 * Runnable posted by WelcomeActivity.scheduleEnter that calls openIndex when the 3000 ms delay
 * ends.
 */
package cn.welleren.customer.module;

final class WelcomeDelayTask implements Runnable {
    final WelcomeActivity welcomeActivity;
    
    WelcomeDelayTask(WelcomeActivity welcomeactivity) {
        welcomeActivity = welcomeactivity;
    }

    @Override
	public final void run() {
        welcomeActivity.openIndex();
    }
}
