package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.idleFor;
import static cn.welleren.customer.AppRunner.texts;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welleren.customer.module.IndexActivity;

/**
 * The start, not a test (surefire's default run skips it): mvn -B test -Dtest=StartApp.
 * Starts the stand-in server, launches the manifest's launcher activity, lets the splash load the
 * city data and open the main screen, switches its three tabs and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		AppRunner.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity welcome = AppRunner.start(launch);
		show(welcome);
		IndexActivity index = AppRunner.next(welcome);
		show(index);
		for (int tab : new int[] { R.id.order_layout, R.id.center_layout, R.id.index_layout }) {
			index.findViewById(tab).performClick();
			idleFor(1000);
			show(index);
			Intent opened = org.robolectric.Shadows.shadowOf(index).getNextStartedActivity();
			if (opened != null) {
				show(AppRunner.start(opened));
			}
		}
	}

	private static void show(Activity activity) {
		idleFor(500);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
	}
}
