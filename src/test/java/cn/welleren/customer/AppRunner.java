package cn.welleren.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.WelcomeActivity;
import cn.welleren.customer.err.CrashHandler;
import cn.welleren.server.StandInServer;

/**
 * Runs the app in Robolectric, its host here: the stand-in server on the port of cfg.properties,
 * screens started from intents as the app starts them, the main looper driven until a result shows.
 */
public final class AppRunner {

	/** The port of cfg.properties' url; -Dstandin.port=N points the app at another one. */
	public static final int PORT = Integer.getInteger("standin.port", 18080);

	private AppRunner() {
	}

	/**
	 * Starts (once) and empties the stand-in server; lets uncaught exceptions fail the test instead
	 * of exiting. Robolectric makes a new Application per test in one JVM, while AppSession (one per
	 * process on a device) keeps the first with its preferences (the logged-in user...): each test
	 * starts with the session of its own Application.
	 */
	public static StandInServer server() {
		CrashHandler.getInstance().restoreDefaultHandler();
		try {
			java.lang.reflect.Field instance = AppSession.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AppSession.init(RuntimeEnvironment.getApplication(), WellerenAppliaction.config);
		StandInServer server = StandInServer.start(PORT);
		server.reset();
		lastTap = 0;
		if (PORT != 18080) {
			try {
				java.lang.reflect.Field url = AppSession.class.getDeclaredField("baseUrl");
				url.setAccessible(true);
				url.set(AppSession.getInstance(), "http://127.0.0.1:" + PORT + "/");
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return server;
	}

	/**
	 * Logs a user in at the server (code, then code login) and stores the reply as LoginTask does;
	 * for jobs that start logged in.
	 */
	public static UserInfo logIn(StandInServer server, String mobile) {
		server.call("getVerifiCode?mobile=" + mobile);
		String code = server.state().lastCode(mobile);
		try {
			JSONObject reply = new JSONObject(server.call("verifiCodeLogin?username=" + mobile + "&password=" + code));
			UserInfo user = UserInfo.fromJson(reply.getJSONObject("result"));
			AppSession.getInstance().putObject(user, "PERSONAL_INFO_MODLE");
			return user;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the splash load the cities, airports and flight numbers into SQLite, as the app starts. */
	public static void loadCities() {
		Activity welcome = start(WelcomeActivity.class);
		idleUntil(() -> !City.queryAll(DatabaseManager.getOrCreate(welcome).database).isEmpty());
	}

	/**
	 * Runs the main looper (and its clock, up to 20 s of app time) in 50 ms steps until the
	 * condition holds; background tasks get up to 30 s of real time; fails after that.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		for (int step = 0; !condition.getAsBoolean(); step++) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step < 400 ? 50 : 0));
		}
	}

	/** Runs the user's step and waits for the toast it ends in: the app's network error message. */
	public static void failsWithError(Runnable step) {
		ShadowToast.reset();
		step.run();
		idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.error_msg)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits for the app's background tasks still running and hands their results to their screens
	 * now, so that none lands in the next test (a wait screen's poll would go on polling there).
	 */
	public static void finishTasks() {
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				done.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the app's clock run for the given milliseconds. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	public static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Follows the next activity that the given one started, once it starts one. */
	public static <T extends Activity> T next(Activity from) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** The text of the screen's TextView (or button, or edit) with the given id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the wall clock the app reads (new Date(), System.currentTimeMillis() in a local time
	 * zone) to hh:mm today by shifting the default time zone; callers put the zone back.
	 */
	public static void clockAt(int hour, int minute) {
		long day = 86400000L, now = System.currentTimeMillis();
		long offset = ((hour * 3600000L + minute * 60000L - now % day) % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}

	/** The texts a screen shows: every visible TextView (buttons and edits too), in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts a view (a list row...) shows, as texts(Activity) reads them. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static long lastTap;

	/** A user's tap on a form: the forms drop a tap that comes within a second of the last one. */
	public static void tap(Activity a, int id) {
		try {
			Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		a.findViewById(id).performClick();
		lastTap = System.currentTimeMillis();
		idleFor(200);
	}

	/** A place as the place screens hand it back. */
	public static AddressModel place(String address, double lat, double lng) {
		AddressModel a = new AddressModel();
		a.address = address;
		a.latitude = lat;
		a.longtitude = lng;
		return a;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
