/*
 * Robolectric tests that start the app against the in-process server from AppRunner.server(),
 * which setUp keeps so a test can change its replies. They follow the launcher activity through
 * storing the city reply in SQLite to opening IndexActivity. They also check that tapping enter
 * before the splash timer fires opens the main screen only once, and that an empty city reply is
 * retried. Two more check that the orders tab asks for login while the account tab works after
 * logIn, and that back must be pressed twice to leave. AppRunner.idleFor advances the clock so
 * timers, tasks and replies run.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.WelcomeActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.server.StandInServer;

/** The start: splash → city data in SQLite → main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Tests put entries in this server's files map to replace a reply, and remove them again in
	 * finally.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppRunner.server();
	}

	@Test
	public void splashLoadsCityDataThenOpensTheMainScreen() {
		// The intent comes from the package manager, so the test starts whichever activity the
		// manifest marks as launcher instead of naming one.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity welcome = AppRunner.start(launch);
		IndexActivity index = AppRunner.next(welcome);
		// The splash finishes itself once it has opened the main screen.
		assertTrue(welcome.isFinishing());
		DatabaseManager db = DatabaseManager.getOrCreate(index);
		// The city reply holds three cities, and city code 010 has airports stored with it.
		assertEquals(3, City.queryAll(db.database).size());
		assertFalse(Airport.queryByCityCode("010", db.database).isEmpty());
	}

	@Test
	public void enterTappedBeforeTheTimerOpensTheMainScreenOnce() {
		Activity welcome = AppRunner.start(WelcomeActivity.class);
		View page = welcome.findViewById(R.id.to_index_page);
		// The enter page must be visible before the button is tapped, and this happens before the
		// splash timer runs out.
		AppRunner.idleUntil(() -> page.getVisibility() == View.VISIBLE);
		welcome.findViewById(R.id.to_index_btn).performClick();
		assertEquals(IndexActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// 3500 ms lets the splash timer run out; a null intent shows the timer did not start the
		// main screen a second time.
		idleFor(3500);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void anEmptyCityReplyIsRetried() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each request is answered in turn
		server.files.put("rental/initCityData", new byte[0]); // the server answers with nothing
		Activity welcome;
		try {
			// The empty reply is removed in finally, right after the first request, so the retry
			// gets the normal data and a failure cannot leave it set.
			welcome = AppRunner.start(WelcomeActivity.class);
			idleFor(500);
		} finally {
			server.files.remove("rental/initCityData");
		}
		View page = welcome.findViewById(R.id.to_index_page);
		// After the empty reply the enter page stays hidden, so nothing was stored yet.
		assertNotEquals(View.VISIBLE, page.getVisibility());
		idleFor(10000); // the retry
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(3, City.queryAll(DatabaseManager.getOrCreate(welcome).database).size());
	}

	@Test
	public void ordersTabAsksForLoginThenAccountTabShows() {
		// The city data is loaded directly, so IndexActivity can start without going through the
		// splash.
		AppRunner.loadCities();
		IndexActivity index = AppRunner.start(IndexActivity.class);
		index.findViewById(R.id.order_layout).performClick();
		idleFor(500);
		assertEquals(LoginNewActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// Only after logIn does the account tab show its coupon row.
		AppRunner.logIn(server, "13800000001");
		index.findViewById(R.id.center_layout).performClick();
		idleFor(500);
		assertTrue(AppRunner.texts(index).contains("优惠券"));
	}

	@Test
	public void backTwiceLeavesTheMainScreen() {
		AppRunner.loadCities();
		IndexActivity index = AppRunner.start(IndexActivity.class);
		// The first press only shows the toast and starts nothing; the second starts the home
		// screen intent.
		index.onBackPressed();
		assertEquals("再按一次退出威乐人约车", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(index).getNextStartedActivity());
		index.onBackPressed();
		Intent home = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
