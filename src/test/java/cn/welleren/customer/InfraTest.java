/*
 * Robolectric tests for the app's start-up infrastructure: the user service that resumes push, the
 * hourly version check, crash handling and the crash report screen, image caching, the shared
 * error paths of server tasks, wake locks for pushed notices, request signing and config parsing.
 * Each test gets its server from AppRunner.server() in setUp and drives activities with AppRunner
 * and the idleFor/idleUntil waits. Private state such as PushManager.working and
 * AppSession.baseUrl is changed through reflection, and finally blocks put it back so later tests
 * reach the normal server. The private helpers at the end serve HTTP by hand, trigger a flight
 * check, swap the base URL, fetch raw bytes and click views by their text.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.idleFor;
import static cn.welleren.customer.AppRunner.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.baidu.android.pushservice.PushManager;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.cache.FileCache;
import cn.welleren.customer.app.cache.ImageLoader;
import cn.welleren.customer.err.AcraInitializer;
import cn.welleren.customer.err.CrashHandler;
import cn.welleren.customer.err.CrashReportDialog;
import cn.welleren.customer.model.AppConfig;
import cn.welleren.customer.model.TimeValue;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.WelcomeActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.SettingActivity;
import cn.welleren.customer.module.service.AirportNoCheckActivity;
import cn.welleren.customer.service.UserService;
import cn.welleren.customer.util.BindFlagStore;
import cn.welleren.customer.util.ConfigParser;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.server.StandInServer;

/** The start's other jobs: user service, version check, crash report, images, the tasks' common paths. */
@RunWith(RobolectricTestRunner.class)
public class InfraTest {

	/**
	 * Reassigned by the image test after it stops and restarts the server, so it is not final.
	 */
	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = AppRunner.server();
	}

	@Test
	public void startBroadcastStartsTheUserServiceWhichResumesPush() throws Exception {
		// Push work was started once on this install (as login does); this process runs without it.
		PushManager.startWork(app, 0, BindFlagStore.getMetaData(app, "com.baidu.lbsapi.API_KEY"));
		idleFor(100);
		// Clearing the static working flag makes PushManager act as if this process never started
		// push, while the bind flag cleared below forces UserService to bind again.
		Field working = PushManager.class.getDeclaredField("working");
		working.setAccessible(true);
		working.set(null, false);
		BindFlagStore.setBound(app, false);

		// The broadcast alone is expected to start UserService, which the next two lines check
		// through the captured service intent.
		app.sendBroadcast(new Intent("cn.welleren.action.user.service.start"));
		idleFor(100);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UserService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so the test creates UserService itself from
		// the captured intent.
		Robolectric.buildService(UserService.class, started).create();
		// Not connected at 900 ms but connected by 1100 ms, so the push connection is expected to
		// land in that window after create.
		idleFor(900);
		assertFalse(PushManager.isConnected(app));
		idleFor(200);
		assertTrue(PushManager.isConnected(app));
		assertTrue(BindFlagStore.isBound(app));
	}

	@Test
	public void mainScreenChecksTheVersionAtMostHourly() {
		AppRunner.loadCities();
		// Shapes the version answer this test expects and is cleared in finally so no other test
		// sees it.
		System.setProperty("standin.version.order", "2");
		try {
			// A last check 59 minutes ago is under the hour, so setup must not check and no dialog
			// may appear.
			AppSession.getInstance().putObject(new TimeValue(System.currentTimeMillis() - 59 * 60000L),
					"update_time_model");
			ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
			idleFor(2000);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			// At 61 minutes the hour has passed, so the resume from pause().resume() must run the
			// check and show the update dialog.
			AppSession.getInstance().putObject(new TimeValue(System.currentTimeMillis() - 61 * 60000L),
					"update_time_model");
			index.pause().resume();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("1.1 版本: 修复已知问题,提升使用体验", shadowOf(dialog).getMessage().toString());
			assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// A check also rewrites update_time_model to the current time, so it must be less than
			// a minute old.
			long checked = ((TimeValue) AppSession.getInstance().getObject("update_time_model")).time;
			assertTrue(System.currentTimeMillis() - checked < 60000);
		} finally {
			System.clearProperty("standin.version.order");
		}
	}

	@Test
	public void aVersionCheckThatCannotReachTheServerSaysSo() throws Exception {
		SettingActivity settings = AppRunner.start(SettingActivity.class);
		String base = AppSession.getInstance().getBaseUrl();
		try {
			// The base URL is restored in finally before any assertion, so a failure here cannot
			// leave later tests on the unreachable address.
			setBaseUrl("http://127.0.0.1:1/");
			settings.findViewById(R.id.version_layout).performClick();
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			setBaseUrl(base);
		}
		assertEquals(settings.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// An empty body for getAppVersion must give the same error toast as an unreachable server.
		server.files.put("getAppVersion", new byte[0]); // the server answers with nothing
		try {
			settings.findViewById(R.id.version_layout).performClick();
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.files.remove("getAppVersion");
		}
		assertEquals(settings.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashHandlerWritesItsReportThenEndsTheProcess() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Integer> exits = new ArrayList<>();
		// Refuses System.exit so that the handler's own code runs to its end in this JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing stops the exit, so control returns into the handler and its remaining
				// code still runs.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom", new IOException("disk full")));
			fail("the handler ends the process");
		} catch (SecurityException refused) {
			// the last System.exit, from its finally block
		} finally {
			System.setSecurityManager(null);
		}
		// Two exit attempts are expected in order, -1 and then 10, and the second is the exception
		// caught above.
		assertEquals(List.of(-1, 10), exits);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The report is expected under welleren_customer/log on external storage, as exactly one
		// file.
		File[] reports = new File(Environment.getExternalStorageDirectory(), "welleren_customer/log").listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("PackageName=cn.welleren.customer"));
		assertTrue(report.contains("java.lang.IllegalStateException: boom"));
		assertTrue(report.contains("Caused by: java.io.IOException: disk full"));
	}

	@Test
	public void crashReportDialogRestartsDeletesAndCloses() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The dialog gets the report's path through the reportPath extra and shows its text.
		File report = AcraInitializer.getReportFile();
		try (FileOutputStream out = new FileOutputStream(report)) {
			out.write("java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
		}
		Intent show = new Intent(app, CrashReportDialog.class).putExtra("reportPath", report.getPath());

		// Each button finishes the dialog, so a fresh instance is started for each one.
		CrashReportDialog dialog = AppRunner.start(show);
		assertTrue(AppRunner.texts(dialog).contains("java.lang.IllegalStateException: boom"));
		click(dialog, "重新启动");
		Intent restart = shadowOf(dialog).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(dialog.isFinishing());

		dialog = AppRunner.start(show);
		click(dialog, "删除报告");
		assertFalse(report.exists());
		assertTrue(dialog.isFinishing());

		dialog = AppRunner.start(show);
		click(dialog, "关闭");
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void carTypePicturesComeFromTheServerThenMemoryThenTheFileCache() throws Exception {
		String url = new JSONObject(server.call("rental/getCarTypeDetails?city=010&serviceType=1"))
				.getJSONArray("result").getJSONObject(0).getString("image");
		File cached = new FileCache(app).getFile(url);
		// Deleting the cached file forces the first display to download from the server.
		cached.delete();
		ImageLoader loader = new ImageLoader(app);
		ImageView first = new ImageView(app);
		loader.display(url, first);
		idleUntil(() -> first.getDrawable() != null);
		Bitmap picture = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(160, picture.getWidth());
		byte[] served = Files.readAllBytes(cached.toPath());
		// The file cache must hold exactly the bytes the server sends, not a re-encoded bitmap.
		assertArrayEquals(readPng(url), served);

		ImageView second = new ImageView(app);
		loader.display(url, second);
		// No idle here: a memory hit sets the drawable at once and reuses the same Bitmap object.
		assertSame(picture, ((BitmapDrawable) second.getDrawable()).getBitmap());

		// After a restart (memory empty) with the server gone, the file cache still has it.
		server.stop();
		try {
			ImageView third = new ImageView(app);
			new ImageLoader(app).display(url, third);
			idleUntil(() -> third.getDrawable() != null);
			assertEquals(100, ((BitmapDrawable) third.getDrawable()).getBitmap().getHeight());
		} finally {
			// The server is restarted even on failure so later tests can reach it.
			server = AppRunner.server();
		}
	}

	@Test
	public void aPictureCutOffPartwayIsNotKeptInTheFileCache() throws Exception {
		byte[] png = readPng(new JSONObject(server.call("rental/getCarTypeDetails?city=010&serviceType=1"))
				.getJSONArray("result").getJSONObject(0).getString("image"));
		CountDownLatch cut = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, read back below to build the URL.
		try (ServerSocket host = new ServerSocket(0)) {
			// The first download breaks off (connection reset) after half the picture; the second is whole.
			new Thread(() -> {
				try {
					Socket first = host.accept();
					// Only half the bytes are sent while the header promises the full
					// Content-Length.
					serve(first, png, png.length / 2);
					// Waits until the loader has written part of the file, so the reset below hits
					// a partial cache entry.
					cut.await();
					// A linger time of zero makes close send a reset instead of a normal end of
					// stream.
					first.setSoLinger(true, 0);
					first.close();
					try (Socket second = host.accept()) {
						serve(second, png, png.length);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			String url = "http://127.0.0.1:" + host.getLocalPort() + "/car.png";
			File cached = new FileCache(app).getFile(url);
			cached.delete();
			new ImageLoader(app).display(url, new ImageView(app));
			idleUntil(() -> cached.length() > 0);
			cut.countDown();
			// After the broken download the loader is expected to delete the partial file instead
			// of keeping it.
			idleUntil(() -> !cached.exists());

			ImageView later = new ImageView(app);
			new ImageLoader(app).display(url, later);
			idleUntil(() -> later.getDrawable() != null);
			// The second download is whole, so the cache now holds every byte.
			assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
		}
	}

	/**
	 * Reads and discards request header lines up to the blank line, then writes a 200 header that
	 * always states the full body length and sends only the first length bytes. With length below
	 * body.length the client sees a cut-off body. The caller owns the socket and closes it.
	 */
	private static void serve(Socket socket, byte[] body, int length) throws IOException {
		java.io.BufferedReader request = new java.io.BufferedReader(
				new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		// ISO_8859_1 maps each byte to one char, so header lines read and write without decoding
		// errors.
		for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
		}
		java.io.OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body, 0, length);
		out.flush();
	}

	@Test
	public void tasksShowServerErrorsReportADeadServerAndLogOutOn999() throws Exception {
		AppRunner.logIn(server, "13800000002");
		AirportNoCheckActivity screen = AppRunner.start(AirportNoCheckActivity.class);
		((EditText) screen.findViewById(R.id.airport_input_et)).setText("CA1501");
		String base = AppSession.getInstance().getBaseUrl();
		try {
			// Adding v2/ to the path makes the server answer with its not-found message naming the
			// path, which the task must show as a toast.
			setBaseUrl(base + "v2/");
			checkFlightUntilToast(screen, "接口不存在: v2/rental/getFlightInfo");
			setBaseUrl("http://127.0.0.1:1/");
			checkFlightUntilToast(screen, screen.getString(R.string.error_msg));
		} finally {
			setBaseUrl(base);
		}
		// the same user logs in on another phone
		server.call("getVerifiCode?mobile=13800000002");
		server.call("verifiCodeLogin?username=13800000002&password=" + server.state().lastCode("13800000002"));
		// That answer must log the user out, finish the screen and open LoginNewActivity.
		checkFlightUntilToast(screen, "您的设备已经在其他地方登录,请重新登录");
		assertTrue(screen.isFinishing());
		assertFalse(LoginRedirect.isLoggedIn());
		assertEquals(LoginNewActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushedNoticeLightsTheScreenForTenSecondsOnly() {
		AppRunner.logIn(server, "13800000003");
		// a text no other test pushes: the push log, kept across tests, drops repeats
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", "{\"flag\":10,\"title\":\"系统通知\",\"msg\":\"夜间服务时间调整\"}"));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> shadowOf(notices).getAllNotifications().size() == 1);
		// The most recent wake lock is the one taken when the notice was shown.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock(); // NotificationHelper's
		assertTrue(lock.isHeld());
		// One millisecond past ten seconds the lock must already be released.
		idleFor(10001);
		assertFalse(lock.isHeld());
	}

	@Test
	public void signatureIsTheUppercaseSha1OfItsSortedParts() {
		// The same digest for two argument orders shows the parts are sorted before hashing, so
		// callers may pass them in any order.
		String check = "DD5FEC899DCF27E237283B251F5F411EC5657B38";
		assertEquals(check, SignUtil.signature("SIGN_KEY_PLACEHOLDER", "1700000000000", "123"));
		assertEquals(check, SignUtil.signature("123", "SIGN_KEY_PLACEHOLDER", "1700000000000"));
		// 2000 samples of randomCode must all parse and fall between 100 and 998.
		for (int i = 0; i < 2000; i++) {
			int nonce = Integer.parseInt(SignUtil.randomCode());
			assertTrue(nonce >= 100 && nonce <= 998);
		}
	}

	@Test
	public void configParserReadsUrlNightHoursAndNumbers() throws IOException {
		// The bundled cfg.properties asset; its url property lands in the field code.
		AppConfig config = ConfigParser.parseConfig(app.getAssets().open("cfg.properties"));
		assertEquals("http://127.0.0.1:18080/", config.code);
		assertEquals(120, config.orderTimeOut);
		assertEquals("7,22", config.nightServer);
		assertEquals(0, config.switcher);
		AppConfig odd = ConfigParser.parseConfig(new ByteArrayInputStream(
				"url=http://h/\norderTimeOut=2m\nswitcher=\n".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("http://h/", odd.code);
		assertEquals(0, odd.orderTimeOut);
		assertEquals(0, odd.switcher);
		assertNull(odd.nightServer);
	}

	private static void checkFlightUntilToast(Activity screen, String toast) {
		// Clearing old toasts keeps an earlier message from ending the wait at once.
		ShadowToast.reset();
		screen.findViewById(R.id.choice_time_btn).performClick();
		// Waits for this exact text, so a different toast keeps the wait going.
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void setBaseUrl(String url) throws ReflectiveOperationException {
		// baseUrl is private in AppSession and changed on its single instance through reflection.
		Field field = AppSession.class.getDeclaredField("baseUrl");
		field.setAccessible(true);
		field.set(AppSession.getInstance(), url);
	}

	private static byte[] readPng(String url) throws IOException {
		// Fetches the picture directly, giving the expected bytes to compare with the file cache.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void click(Activity activity, String text) {
		ArrayList<android.view.View> found = new ArrayList<>();
		// Matches views by their visible text and clicks the first, and throws if none is found.
		activity.getWindow().getDecorView().findViewsWithText(found, text,
				android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
