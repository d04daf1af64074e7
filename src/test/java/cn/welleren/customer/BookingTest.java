/*
 * Drives the app's three booking forms (airport pick-up, airport drop-off and rental) in
 * Robolectric against StandInServer, through city, airport, flight number, time, car type, places
 * and coupons, up to the checks of the order button. Each test starts from setUp: a reset server
 * and session, a logged-in user, a freshly loaded city table, and a car-type route that records
 * every request into carTypeCalls before the real handler answers. The wall clock is 12:00 and the
 * planned route is fixed by system properties, and tearDown puts the routes, zone and properties
 * back. The helpers open forms from the home tab, answer the screens a form starts for a result
 * through receiveResult, and read back tiles, estimates and toasts.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.text;
import static cn.welleren.customer.AppRunner.clockAt;
import static cn.welleren.customer.AppRunner.place;
import static cn.welleren.customer.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.WelcomeActivity;
import cn.welleren.customer.module.car.CarTypeActivity;
import cn.welleren.customer.module.center.address.PlaceSelActivity;
import cn.welleren.customer.module.center.coupons.CouponsUseActivity;
import cn.welleren.customer.module.center.passager.ChooseActivity;
import cn.welleren.customer.module.service.AirPortPickActivity;
import cn.welleren.customer.module.service.AirPortSelActivity;
import cn.welleren.customer.module.service.AirPortSendActivity;
import cn.welleren.customer.module.service.AirportNoActivity;
import cn.welleren.customer.module.service.AirportNoCheckActivity;
import cn.welleren.customer.module.service.CityChooseActivity;
import cn.welleren.customer.module.service.RentalActivity;
import cn.welleren.customer.module.routeplan.ServiceHoursChecker;
import cn.welleren.server.StandInServer;

/**
 * Booking: city, airport, flight number, service time, car type and fare estimate on the three
 * forms, up to their checks before an order. The app reads "now" from java time (new Date(),
 * System.currentTimeMillis()), not Robolectric's clock: tests set the wall clock by time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** The route the stand-in plans unless a test says otherwise: 25.6 km in 61.5 min. */
	private static final String ROUTE = "里程 : 25公里 时间: 61分钟";
	/**
	 * Set anew in setUp for each test, as AppRunner.server() empties the server each time.
	 */
	private StandInServer server;
	/**
	 * The server's own handlers, taken in setUp so that tests can wrap or replace them and
	 * tearDown can restore them.
	 */
	private StandInServer.Handler carTypeRoute, cityRoute;
	/** city/serviceType/airport of each car-type request the server got. */
	private final List<String> carTypeCalls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Read when JUnit makes the test instance, before setUp shifts the default zone with clockAt,
	 * so it holds the zone tearDown must put back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// Resets the session and the server before anything else touches them; logIn and
		// loadCities below both rely on a fresh session.
		server = AppRunner.server();
		// Logging in first means every form opens as a logged-in user, so only the contact check
		// stands before the time and place checks.
		AppRunner.logIn(server, "13800000021");
		// The session and the app's statics outlive a test: each test starts as a fresh install.
		for (String key : new String[] { "CITY_MODEL", "CHECK_AIR_PORT_MODEL", "CHECK_CITY_MODEL", AddressModel.modelName })
			AppSession.getInstance().putObject(null, key);
		// Cleared here, then loadCities runs the splash again, which fills the SQLite city table
		// that the forms and city() read.
		WellerenAppliaction.cityAvailable = false;
		AppRunner.loadCities();
		// Both handlers must be read before route() replaces one; taken after it, carTypeRoute
		// would be the wrapper and the wrapper would call itself.
		carTypeRoute = server.routes.get("rental/getCarTypeDetails");
		cityRoute = server.routes.get("rental/initCityData");
		// Records the request as "city/serviceType/airport", e.g. "010/1/PKX" for a Beijing
		// pick-up at Daxing; a request with no airport, as on the rental form, records "null"
		// there.
		server.route("rental/getCarTypeDetails", r -> {
			carTypeCalls.add(r.str("city") + "/" + r.str("serviceType") + "/" + r.str("airport"));
			return carTypeRoute.handle(r);
		});
		// Route length in metres and duration in seconds, which the server's route planner reads:
		// 25600 and 3690 give the ROUTE text.
		System.setProperty("standin.route.distance", "25600");
		System.setProperty("standin.route.duration", "3690");
		// A noon start leaves every time the tests pick well inside the one-hour and ten-day
		// limits unless a test moves the clock itself.
		clockAt(12, 0);
	}

	@After
	public void tearDown() {
		// Both routes go back even if a test replaced them, as the server outlives the test.
		server.route("rental/getCarTypeDetails", carTypeRoute);
		server.route("rental/initCityData", cityRoute);
		// Undoes clockAt, which set a shifted default zone for this JVM.
		TimeZone.setDefault(zone);
		// The location properties are set by single tests and the route ones by setUp and the
		// rental test; left set, they would carry into the next test.
		for (String p : new String[] { "standin.location.type", "standin.location.city", "standin.route.distance", "standin.route.duration" })
			System.clearProperty(p);
	}

	/** The date (yyyy-MM-dd) the given number of days from today, on the wall clock. */
	private static String day(int days) {
		// Formats in the default zone that clockAt shifted, so the date matches the form's shown
		// date; the long constant keeps days times a day's milliseconds from overflowing int.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** The home tab as a user opens it: the location stand-in's fix reaches it. */
	private static IndexActivity home() {
		IndexActivity index = AppRunner.start(IndexActivity.class);
		// Half a second of looper time is given for that fix to arrive.
		AppRunner.idleFor(500);
		return index;
	}

	/** Opens a form from its home-tab button; it loads its car types and coupons. */
	private static <T extends Activity> ActivityController<T> form(int button, Class<T> type) {
		IndexActivity index = home();
		// The form is built from the intent the home tab started rather than through
		// AppRunner.start, so the caller gets the controller and can pause and resume the form.
		index.findViewById(button).performClick();
		ActivityController<T> form = Robolectric.buildActivity(type, shadowOf(index).getNextStartedActivity()).setup();
		// Two loads must finish before a test acts: the car-type tiles (checked by the last type,
		// 豪华型) and the coupon count, whose text then contains 张.
		AppRunner.idleUntil(() -> AppRunner.texts(form.get()).contains("豪华型")
				&& text(form.get(), R.id.coupons_text).contains("张"));
		return form;
	}

	private static IntentForResult startedFor(Activity form, Class<?> screen, int requestCode) {
		// Only the next intent started for a result is taken; the request codes used below are 10
		// contact, 20 airport, 30 place, 40 city, 50 car type and 60 coupons.
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** Answers a screen started for a result as that screen does. */
	private static void answer(Activity form, IntentForResult started, int resultCode, String key, Serializable value) {
		// Calls the form's onActivityResult with a built intent holding one extra; the second of
		// looper time lets the form run the loads that the answer starts.
		shadowOf(form).receiveResult(started.intent, resultCode, new Intent().putExtra(key, value));
		AppRunner.idleFor(1000);
	}

	/** Hands a screen's answer back to the form that started it. */
	private static void handBack(Activity form, IntentForResult started, Activity screen) {
		// The screen must have finished itself, and the form then gets exactly the code and intent
		// that the screen set, not a built one.
		assertTrue(screen.isFinishing());
		shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppRunner.idleFor(1000);
	}

	private static void tapRow(ListView list, int position) {
		// Builds a fresh row view (no convertView) and clicks it through the list's listener, as a
		// tap on that row would; the idle lets the screen act on it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		AppRunner.idleFor(1000);
	}

	/**
	 * Each row's visible texts joined by spaces, e.g. a city row reads "B 北京", its letter header
	 * then its name.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", AppRunner.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** The time picker that is showing: turns its wheels with their arrows, then confirms. */
	private static Dialog pickTime(int days, int hours, int tenMinutes) {
		// Works on the latest dialog, so a picker must be showing; it stays the same dialog across
		// calls while a pick is refused.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		// Each wheel is turned by clicks on its arrows, up for a positive count and down for a
		// negative one, 400 ms apart; the wheels keep their positions between calls on the same
		// picker, so counts add up.
		int[][] turns = { { R.id.numberPicker_day, days }, { R.id.numberPicker_hour, hours }, { R.id.numberPicker_min, tenMinutes } };
		for (int[] turn : turns)
			for (int i = 0; i < Math.abs(turn[1]); i++) {
				root.findViewById(turn[0]).findViewById(turn[1] > 0 ? R.id.np__increment : R.id.np__decrement).performClick();
				AppRunner.idleFor(400);
			}
		// Confirms; the dialog is returned so that callers can check whether the pick was refused
		// (it stays showing) or applied (it closes).
		root.findViewById(R.id.submit_layout).performClick();
		AppRunner.idleFor(600);
		return dialog;
	}

	private static void assertEstimate(Activity form, String total, String original, String route) {
		// The form shows the total; a null original means no promotion, and then the struck-out
		// original price must be hidden, not just empty.
		assertEquals("车费预估: " + total + "元", text(form, R.id.car_cost));
		assertEquals(original == null ? View.GONE : View.VISIBLE, form.findViewById(R.id.car_sale_cost).getVisibility());
		if (original != null)
			assertEquals("原价:" + original + "元", text(form, R.id.car_sale_cost));
		assertEquals(route, text(form, R.id.distance_duration_tx));
	}

	private static Map<String, View> tiles(Activity form) {
		// LinkedHashMap keeps the tiles in layout order, keyed by the type name each tile shows.
		Map<String, View> out = new LinkedHashMap<>();
		ViewGroup detail = form.findViewById(R.id.car_type_detail_layout);
		// The tiles sit in the last child of the detail layout, so only that row is read.
		ViewGroup row = (ViewGroup) detail.getChildAt(detail.getChildCount() - 1);
		for (int i = 0; i < row.getChildCount(); i++)
			out.put(((TextView) row.getChildAt(i).findViewById(R.id.car_price_text)).getText().toString(), row.getChildAt(i));
		return out;
	}

	private static String checkedTile(Activity form) {
		// Returns the tile whose check mark is visible, or null when none is checked.
		for (Map.Entry<String, View> tile : tiles(form).entrySet())
			if (tile.getValue().findViewById(R.id.car_type_check).getVisibility() == View.VISIBLE)
				return tile.getKey();
		return null;
	}

	/** The served city of that name, as the city chooser hands it back. */
	private static City city(String name) {
		// Scans the city table the splash filled; null when the city is not served.
		for (Object c : City.queryAll(DatabaseManager.getOrCreate(RuntimeEnvironment.getApplication()).database))
			if (((City) c).cityName.equals(name))
				return (City) c;
		return null;
	}

	private void chooseCity(Activity form, String name) {
		// The city chooser answers request 40 with result code 400 and the City under CITY_MODEL;
		// the form must then show the name.
		tap(form, R.id.city_layout);
		answer(form, startedFor(form, CityChooseActivity.class, 40), 400, "CITY_MODEL", city(name));
		assertEquals(name, text(form, R.id.city_text));
	}

	/** The server serves one more city, with no airport yet; the splash loads it. */
	@SuppressWarnings("unchecked")
	private void serveCity(String code, String name) {
		// Keeps the server's reply and adds one city with an empty airport list; the data list the
		// handler returns is changed in place.
		server.route("rental/initCityData", r -> {
			Map<String, Object> data = (Map<String, Object>) cityRoute.handle(r);
			((List<Object>) data.get("citys")).add(Map.of("cityCode", code, "cityName", name, "airportTerminals", List.of()));
			return data;
		});
		// The splash is run again so that the new city reaches the SQLite table.
		WelcomeActivity welcome = AppRunner.start(WelcomeActivity.class);
		AppRunner.idleUntil(() -> city(name) != null);
		// it goes on to the main screen: the tests open their screens themselves
		AppRunner.idleUntil(() -> shadowOf(welcome).getNextStartedActivity() != null);
	}

	private void pickFromCarTypeList(Activity form, String title, int position) {
		// The car-type list is started for request 50 and then really run, so the form gets the
		// list's own result.
		tap(form, R.id.cart_detail_layout);
		IntentForResult started = startedFor(form, CarTypeActivity.class, 50);
		CarTypeActivity list = AppRunner.start(started.intent);
		// Airport forms title the list with the airport's name and the rental form with 车型.
		assertEquals(title, text(list, R.id.title_bar_tx));
		tapRow((ListView) list.findViewById(R.id.car_type_list), position);
		handBack(form, started, list);
	}

	private void choosePassenger(Activity form) {
		tap(form, R.id.passager_layout);
		// The contact screen answers request 10 with result code 100 and a Contact under
		// CONTACT_MODEL_PARAM.
		answer(form, startedFor(form, ChooseActivity.class, 10), 100, "CONTACT_MODEL_PARAM", new Contact("王先生", "13900000000"));
		assertEquals("王先生", text(form, R.id.passager_text));
	}

	private void choosePlace(Activity form, int layout, String title, AddressModel place) {
		tap(form, layout);
		IntentForResult started = startedFor(form, PlaceSelActivity.class, 30);
		// The form passes the title the place screen shows, which tells pick-up from drop-off
		// places.
		assertEquals(title, started.intent.getStringExtra("viewTitle"));
		answer(form, started, 300, AddressModel.modelName, place);
	}

	/** The coupon screen with the form's coupons: the first usable one is 20 yuan. */
	private void chooseCoupon(Activity form) {
		tap(form, R.id.coupons_layout);
		IntentForResult started = startedFor(form, CouponsUseActivity.class, 60);
		CouponsUseActivity coupons = AppRunner.start(started.intent);
		// Row 0 is the first usable coupon, whose amount then appears on the form.
		tapRow((ListView) coupons.findViewById(R.id.use_listview), 0);
		handBack(form, started, coupons);
		assertEquals("优惠券金额:20元", text(form, R.id.coupons_text));
	}

	private void submitRefused(Activity form, String toast) {
		// Earlier toasts are cleared so that only this tap's toast can match.
		ShadowToast.reset();
		tap(form, R.id.choice_car_btn);
		assertTrue(toast, ShadowToast.showedToast(toast));
	}

	/** Every check passed: the form locates the user, then orders (another job; waited for). */
	private void submitPasses(Activity form) {
		tap(form, R.id.choice_car_btn);
		List<String> shown = new ArrayList<>();
		// Every progress dialog shown so far is read, since the location dialog may already be
		// closed when the tap returns.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				shown.add(shadowOf((ProgressDialog) d).getMessage().toString());
		assertTrue(shown.toString(), shown.contains("正在获取当前位置信息..."));
		// Waits for the last dialog to close, so that no order request is left running into the
		// next test.
		AppRunner.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeTabLocatesTheCityAndOpensTheServices() {
		// The server's default location is in Beijing, which the home tab shows and stores as the
		// session's city.
		IndexActivity index = home();
		assertEquals("北京市", text(index, R.id.city_tx));
		assertEquals("北京", ((City) AppSession.getInstance().getObject("CITY_MODEL")).cityName);
		Object[][] buttons = { { R.id.pick_airport_layout, "接机/火车" }, { R.id.send_airport_layout, "送机/火车" },
				{ R.id.reserver_layout, "预约租车" } };
		// Each service button starts a screen whose title bar names that service.
		for (Object[] b : buttons) {
			index.findViewById((Integer) b[0]).performClick();
			assertEquals(b[1], text(AppRunner.next(index), R.id.title_bar_tx));
		}
	}

	@Test
	public void aChosenCityUnlocksTheServicesWhenLocatingFails() {
		// A located city the server does not serve is shown but refused with a toast.
		System.setProperty("standin.location.city", "深圳市");
		assertEquals("深圳市", text(home(), R.id.city_tx));
		assertTrue(ShadowToast.showedToast("您所在的城市还未开通服务"));
		// Location type 62 makes the fix fail, so the home tab has no city until the user picks
		// one.
		System.setProperty("standin.location.type", "62");
		IndexActivity index = home();
		assertTrue(ShadowToast.showedToast("定位失败,请检查网络是否正常"));
		index.findViewById(R.id.pick_airport_layout).performClick();
		assertTrue(ShadowToast.showedToast("请选择所在城市"));
		// The service button starts nothing while no city is chosen.
		assertNull(shadowOf(index).getNextStartedActivity());
		index.findViewById(R.id.city_tx).performClick();
		CityChooseActivity chooser = AppRunner.next(index);
		// Row 2 of the sorted list B, G, S is 上海; choosing it closes the chooser and sets the home
		// tab's city.
		tapRow((ListView) chooser.findViewById(R.id.city_list), 2);
		assertTrue(chooser.isFinishing());
		index.findViewById(R.id.pick_airport_layout).performClick();
		AirPortPickActivity pick = AppRunner.next(index);
		AppRunner.idleUntil(() -> AppRunner.texts(pick).contains("豪华型"));
		assertEquals("上海", text(pick, R.id.city_text));
		// The pick-up form then opens on Shanghai and its first airport.
		assertEquals("浦东国际机场", text(pick, R.id.airport_text));
	}

	@Test
	public void cityChooserSortsJumpsFiltersAndAnswersTheForm() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		tap(pick, R.id.city_layout);
		IntentForResult started = startedFor(pick, CityChooseActivity.class, 40);
		CityChooseActivity chooser = AppRunner.start(started.intent);
		ListView list = chooser.findViewById(R.id.city_list);
		// Cities come sorted by the first letter of their pinyin, one row each.
		assertEquals(List.of("B 北京", "G 广州", "S 上海"), rows(list));
		// the side bar, as drawn, jumps to the letter touched: B G S #
		View bar = chooser.findViewById(R.id.sidrbar);
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		// Integer arithmetic: six sevenths of the bar's height split into 26 letter slots; a touch
		// at 2.5 slots falls in the third slot, S, which is row 2 of the list.
		float row = bar.getHeight() * 6 / 7 / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 2.5f, 0));
		assertEquals(2, shadowOf(list).getSmoothScrolledPosition());
		// typing filters by name, full pinyin or initials
		TextView input = chooser.findViewById(R.id.user_input_et);
		// Each input paired with the only row expected; "x" matches no city and leaves the list
		// empty.
		String[][] filters = { { "州", "G 广州" }, { "guang", "G 广州" }, { "bj", "B 北京" }, { "shanghai", "S 上海" }, { "x", null } };
		for (String[] f : filters) {
			input.setText(f[0]);
			assertEquals(f[1] == null ? List.of() : List.of(f[1]), rows(list));
		}
		// "sh" leaves 上海 as row 0, the row tapped.
		input.setText("sh");
		tapRow(list, 0);
		handBack(pick, started, chooser);
		assertEquals("上海", text(pick, R.id.city_text));
		assertEquals("浦东国际机场", text(pick, R.id.airport_text));
		// Choosing the city also reloads car types for Shanghai, airport PVG and service type 1.
		AppRunner.idleUntil(() -> carTypeCalls.contains("021/1/PVG"));
	}

	@Test
	public void airportChoiceGoesBackAndReloadsTheCarTypesOfItsService() {
		ActivityController<AirPortPickActivity> pick = form(R.id.pick_airport_layout, AirPortPickActivity.class);
		ActivityController<AirPortSendActivity> send = form(R.id.send_airport_layout, AirPortSendActivity.class);
		// The same airport choice, as service type 1 on the pick-up form and 2 on the drop-off
		// form.
		Object[][] forms = { { pick.get(), "010/1/PKX" }, { send.get(), "010/2/PKX" } };
		for (Object[] f : forms) {
			Activity form = (Activity) f[0];
			tap(form, R.id.airport_layout);
			IntentForResult started = startedFor(form, AirPortSelActivity.class, 20);
			AirPortSelActivity chooser = AppRunner.start(started.intent);
			ListView list = chooser.findViewById(R.id.airport_list);
			// Beijing's airports in the order the server lists them; row 1 is Daxing.
			assertEquals(List.of("首都国际机场T3", "大兴国际机场"), rows(list));
			tapRow(list, 1);
			handBack(form, started, chooser);
			assertEquals("大兴国际机场", text(form, R.id.airport_text));
			AppRunner.idleUntil(() -> carTypeCalls.contains(f[1]));
		}
	}

	@Test
	public void flightCheckRefusesAFlightWithinAnHourAndFillsThePickUpForm() {
		// At 08:00 a flight landing 08:30 today is half an hour ahead, under the one-hour limit.
		clockAt(8, 0);
		ActivityController<AirPortPickActivity> controller = form(R.id.pick_airport_layout, AirPortPickActivity.class);
		AirPortPickActivity pick = controller.get();
		tap(pick, R.id.airport_no_layout);
		// The form is paused as when the flight check covers it; the flight check is not started
		// for a result, and the form reads what the check saved on resume.
		controller.pause();
		AirportNoCheckActivity check = AppRunner.start(shadowOf(pick).getNextStartedActivity());
		TextView input = check.findViewById(R.id.airport_input_et);
		// The check searches as the user types into the focused field; 900 ms lets the suggestions
		// load.
		shadowOf(check).setCurrentFocus(input); // the user types into the field
		input.setText("CA1");
		AppRunner.idleFor(900);
		ListView suggestions = check.findViewById(R.id.airport_list);
		assertEquals(List.of("CA1501", "CA1831", "CA1351"), rows(suggestions));
		tapRow(suggestions, 0);
		assertEquals("CA1501", input.getText().toString());
		// CA1501 lands at 08:30: today it is half an hour ahead
		check.findViewById(R.id.choice_time_btn).performClick();
		AppRunner.idleUntil(() -> ShadowToast.showedToast("离服务开始时间不足一小时"));
		assertEquals("", text(check, R.id.time_input_et));
		check.findViewById(R.id.next_btn).performClick();
		assertTrue(ShadowToast.showedToast("请先去查询"));
		// One click on the day wheel moves the query to tomorrow, which puts the 08:30 landing a
		// day ahead.
		check.findViewById(R.id.numberPicker_day).findViewById(R.id.np__increment).performClick();
		AppRunner.idleFor(500);
		check.findViewById(R.id.choice_time_btn).performClick();
		AppRunner.idleUntil(() -> text(check, R.id.time_input_et).contains(":"));
		assertEquals(day(1) + " 08:30", text(check, R.id.time_input_et));
		check.findViewById(R.id.next_btn).performClick();
		assertTrue(check.isFinishing());
		// Resuming the form makes it read the airport, number and time the check left behind.
		controller.resume();
		assertEquals("首都国际机场T3", text(pick, R.id.airport_text));
		assertEquals("CA1501", text(pick, R.id.airport_no_text));
		assertEquals(day(1) + " 08:30", text(pick, R.id.time_text));
		// with a flight number, another time or airport asks first, as confirming clears the number
		tap(pick, R.id.time_layout);
		pickTime(0, 3, 0);
		assertEquals(View.VISIBLE, pick.findViewById(R.id.makesure_layout).getVisibility());
		tap(pick, R.id.close_btn);
		assertEquals(day(1) + " 08:30", text(pick, R.id.time_text));
		assertEquals("CA1501", text(pick, R.id.airport_no_text));
		tap(pick, R.id.airport_layout);
		IntentForResult started = startedFor(pick, AirPortSelActivity.class, 20);
		// Answers the airport request with result code 200 and Daxing, the second airport of the
		// loaded list.
		answer(pick, started, 200, "AIRPORT_LIST", (Serializable) WellerenAppliaction.airportList.get(1));
		assertEquals(View.VISIBLE, pick.findViewById(R.id.makesure_layout).getVisibility());
		// Confirming clears the flight number and applies the airport, which starts a car-type
		// reload for PKX.
		tap(pick, R.id.okay_btn);
		assertEquals("", text(pick, R.id.airport_no_text));
		assertEquals("大兴国际机场", text(pick, R.id.airport_text));
		AppRunner.idleUntil(() -> carTypeCalls.contains("010/1/PKX"));
		// without one, the time applies at once (the picker opens on the last pick, 11:10)
		tap(pick, R.id.time_layout);
		pickTime(0, 3, 0);
		assertEquals(View.GONE, pick.findViewById(R.id.makesure_layout).getVisibility());
		// 11:10 plus three clicks of the hour wheel gives 14:10 today.
		assertEquals(day(0) + " 14:10", text(pick, R.id.time_text));
	}

	@Test
	public void flightListOpensTheCheckWithTheNumberAndClosesWithIt() {
		clockAt(8, 0);
		// Opened straight, not from a form; typing is enough here without setting focus.
		AirportNoActivity flights = AppRunner.start(AirportNoActivity.class);
		((TextView) flights.findViewById(R.id.airport_input_et)).setText("MU51");
		AppRunner.idleFor(900);
		ListView list = flights.findViewById(R.id.airport_list);
		assertEquals(List.of("MU5101", "MU5102", "MU5155"), rows(list));
		// Row 1 is MU5102, and tapping it starts the check with that number already in its field.
		tapRow(list, 1);
		AirportNoCheckActivity check = AppRunner.next(flights);
		assertEquals("MU5102", text(check, R.id.airport_input_et));
		check.findViewById(R.id.choice_time_btn).performClick();
		AppRunner.idleUntil(() -> text(check, R.id.time_input_et).contains(":"));
		assertEquals(day(0) + " 13:25", text(check, R.id.time_input_et));
		check.findViewById(R.id.next_btn).performClick();
		assertTrue(check.isFinishing());
		// Next closes the check and the flight list behind it.
		assertTrue(flights.isFinishing());
	}

	@Test
	public void serviceTimeNearMidnightAddsAndTakesBackTheNightFee() {
		// At 23:52 the next service time the picker offers falls just past midnight.
		clockAt(23, 52);
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		// 经济型 in Beijing: 60 (promo 50) yuan for 20 km and 60 min, 2/km, 0.5/min; 25 km 61 min
		AppRunner.idleUntil(() -> text(pick, R.id.car_cost).endsWith("元"));
		assertEstimate(pick, "61", "71", ROUTE);
		tap(pick, R.id.time_layout);
		// the picker opens on tomorrow 00:00, eight minutes ahead
		Dialog picker = pickTime(0, 0, 0);
		assertTrue(ShadowToast.showedToast("离服务开始不足一小时,请重新选择时间"));
		assertTrue(picker.isShowing());
		assertEquals("", text(pick, R.id.time_text));
		pickTime(0, 2, 0);
		assertFalse(picker.isShowing());
		assertEquals(day(1) + " 02:00", text(pick, R.id.time_text));
		// At 02:00 both figures are 20 higher than at noon: the night fee.
		assertEstimate(pick, "81", "91", ROUTE);
		tap(pick, R.id.time_layout);
		// The picker opens on the last pick, 02:00, so eight more hours give 10:00, where the
		// night fee is gone.
		pickTime(0, 8, 0);
		assertEquals(day(1) + " 10:00", text(pick, R.id.time_text));
		assertEstimate(pick, "61", "71", ROUTE);
	}

	@Test
	public void carTypeTilesAndTheListGoBackAndUpdateTheEstimate() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		AppRunner.idleUntil(() -> text(pick, R.id.car_cost).endsWith("元"));
		// Tiles come in the order the server lists the types, the first one checked.
		assertEquals(List.of("经济型", "舒适型", "商务型", "豪华型"), new ArrayList<>(tiles(pick).keySet()));
		assertEquals("经济型", checkedTile(pick));
		tiles(pick).get("舒适型").performClick();
		AppRunner.idleFor(500);
		assertEquals("舒适型", checkedTile(pick));
		assertEstimate(pick, "93", "103", ROUTE);
		// List row 2 is 商务型, which has no promotion, so only a total is shown.
		pickFromCarTypeList(pick, "首都国际机场T3", 2);
		assertEquals("商务型", checkedTile(pick));
		assertEstimate(pick, "126", null, ROUTE);
		// the drop-off and rental forms start the list for a result too
		AirPortSendActivity send = form(R.id.send_airport_layout, AirPortSendActivity.class).get();
		pickFromCarTypeList(send, "首都国际机场T3", 3);
		assertEquals("豪华型", checkedTile(send));
		assertEstimate(send, "199", null, ROUTE);
		RentalActivity rental = form(R.id.reserver_layout, RentalActivity.class).get();
		pickFromCarTypeList(rental, "车型", 3);
		assertEquals("豪华型", checkedTile(rental));
	}

	@Test
	public void pickUpFormFillsEveryFieldThenPassesItsChecks() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		// The contact check comes first of all.
		submitRefused(pick, "请选择联系人");
		choosePassenger(pick);
		ShadowToast.reset();
		tap(pick, R.id.choice_car_btn);
		// no time yet: the order button opens the picker (12:10 today); ten days on is refused
		pickTime(10, 1, 0);
		assertTrue(ShadowToast.showedToast("只能下十天内的订单"));
		// The wheels stay at that refused pick, so minus ten days and one more hour give 14:10
		// today.
		pickTime(-10, 1, 0);
		assertEquals(day(0) + " 14:10", text(pick, R.id.time_text));
		choosePlace(pick, R.id.destination_layout, "下车地点", place("北京西站", 39.8963, 116.3220));
		assertEquals("北京西站", text(pick, R.id.destination_text));
		chooseCoupon(pick);
		AppRunner.idleUntil(() -> text(pick, R.id.car_cost).endsWith("元"));
		assertEstimate(pick, "61", "71", ROUTE);
		// 14:10 is then only forty minutes away, which the order button refuses.
		clockAt(13, 30);
		submitRefused(pick, "离服务开始不足一小时");
		// Back at noon the same form passes every check.
		clockAt(12, 0);
		submitPasses(pick);
	}

	@Test
	public void dropOffFormFillsEveryFieldThenPassesItsChecks() {
		AirPortSendActivity send = form(R.id.send_airport_layout, AirPortSendActivity.class).get();
		// The drop-off origin starts as the located address.
		assertEquals("北京市东城区东长安街1号", text(send, R.id.orgin_text));
		submitRefused(send, "请选择联系人");
		choosePassenger(send);
		choosePlace(send, R.id.orgin_layout, "上车地点", place("北京西站", 39.8963, 116.3220));
		assertEquals("北京西站", text(send, R.id.orgin_text));
		ShadowToast.reset();
		tap(send, R.id.choice_car_btn);
		// a time under an hour or ten days ahead is refused and not applied
		Dialog picker = pickTime(0, 0, 0);
		assertTrue(ShadowToast.showedToast("离服务开始不足一小时,请重新选择时间"));
		pickTime(10, 1, 0);
		assertTrue(ShadowToast.showedToast("只能下十天内的订单"));
		assertTrue(picker.isShowing());
		assertEquals("", text(send, R.id.time_text));
		// From the refused pick at ten days and 13:10, one day back and ten hours on gives 23:10
		// nine days ahead, within the window.
		pickTime(-1, 10, 0);
		assertEquals(day(9) + " 23:10", text(send, R.id.time_text));
		chooseCoupon(send);
		AppRunner.idleUntil(() -> text(send, R.id.car_cost).endsWith("元"));
		// 23:10 carries the night fee: 20 above the noon estimate.
		assertEstimate(send, "81", "91", ROUTE);
		submitPasses(send);
	}

	@Test
	public void rentalFormPricesTheRouteWithLongDistanceAndNightFees() {
		RentalActivity rental = form(R.id.reserver_layout, RentalActivity.class).get();
		submitRefused(rental, "请选择联系人");
		choosePassenger(rental);
		ShadowToast.reset();
		tap(rental, R.id.choice_car_btn);
		Dialog picker = pickTime(0, 0, 0);
		assertTrue(ShadowToast.showedToast("离服务开始不足一小时,请重新选择时间"));
		assertEquals("", text(rental, R.id.time_text));
		// Eleven hours on from 12:10 gives 23:10 today.
		pickTime(0, 11, 0);
		assertFalse(picker.isShowing());
		assertEquals(day(0) + " 23:10", text(rental, R.id.time_text));
		// a refused pick, then the picker closed: the form keeps 23:10 and its night fee
		tap(rental, R.id.time_layout);
		// Eleven hours back gives 12:10, under an hour away and refused; cancelling then closes
		// the picker without changing the form.
		pickTime(0, -11, 0).findViewById(R.id.cancle_layout).performClick();
		assertEquals(day(0) + " 23:10", text(rental, R.id.time_text));
		// A rental needs its drop-off place before the order can go.
		submitRefused(rental, "请选择上下车地点");
		// rental 经济型: 180 (promo 150) yuan for 50 km and 240 min, 2/km, 0.5/min, 1/km past 150 km
		System.setProperty("standin.route.distance", "160400");
		System.setProperty("standin.route.duration", "15030");
		choosePlace(rental, R.id.destination_layout, "下车地点", place("天津站", 39.1365, 117.2107));
		assertEquals("天津站", text(rental, R.id.destination_text));
		AppRunner.idleUntil(() -> text(rental, R.id.car_cost).endsWith("元"));
		// 180 + 110 km x 2 + 10 min x 0.5 + 10 km x 1 + 20 night = 435 (promo 405)
		assertEstimate(rental, "405", "435", "里程 : 160公里 时间: 250分钟");
		chooseCoupon(rental);
		// The coupon leaves the shown estimate as it was.
		assertEstimate(rental, "405", "435", "里程 : 160公里 时间: 250分钟");
		submitPasses(rental);
	}

	@Test
	public void serviceHoursCountTheTripsEndRoundedUpToTheHour() {
		// cfg nightServer=7,22: the start hour and the end, rounded up to the hour, within 7..22
		Object[][] trips = { { 7, 0, 0, false }, { 6, 50, 20, true }, { 21, 0, 60, false }, { 21, 10, 50, false },
				{ 21, 40, 30, true }, { 22, 0, 0, false }, { 22, 10, 10, true }, { 23, 0, 30, true } };
		for (Object[] t : trips) {
			Calendar start = Calendar.getInstance();
			// A fixed date in the default zone; only the hour and minute matter.
			start.set(2026, 0, 5, (Integer) t[0], (Integer) t[1], 0);
			long from = start.getTimeInMillis();
			assertEquals(Arrays.toString(t), t[3],
					ServiceHoursChecker.isOutsideServiceHours(from, from + (Integer) t[2] * 60000L));
		}
	}

	@Test
	public void aCarTypeLoadThatFailedForANewCityRetriesThatCity() {
		ActivityController<AirPortPickActivity> pick = form(R.id.pick_airport_layout, AirPortPickActivity.class);
		ActivityController<AirPortSendActivity> send = form(R.id.send_airport_layout, AirPortSendActivity.class);
		ActivityController<RentalActivity> rental = form(R.id.reserver_layout, RentalActivity.class);
		// Guangzhou's code 020 with each form's service type; the rental form sends no airport.
		Object[][] forms = { { pick.get(), "020/1/CAN" }, { send.get(), "020/2/CAN" }, { rental.get(), "020/3/null" } };
		// The recording wrapper from setUp, so retried requests still reach carTypeCalls.
		StandInServer.Handler counted = server.routes.get("rental/getCarTypeDetails");
		for (Object[] f : forms) {
			Activity form = (Activity) f[0];
			// Fails only requests for Guangzhou, with a 500 and a message the form shows as a
			// toast.
			server.route("rental/getCarTypeDetails", r -> {
				if ("020".equals(r.str("city")))
					throw new StandInServer.Reply(500, "服务器繁忙");
				return counted.handle(r);
			});
			chooseCity(form, "广州");
			AppRunner.idleUntil(() -> ShadowToast.showedToast("服务器繁忙"));
			assertEquals("点击获取车型", text(form, R.id.resh_notice_tv));
			// no car type of Guangzhou is chosen: the order waits for one
			submitRefused(form, "服务未开通");
			// The server answers again, and the form retries Guangzhou when its car-type area is
			// tapped.
			server.route("rental/getCarTypeDetails", counted);
			tap(form, R.id.car_type_detail_layout);
			AppRunner.idleUntil(() -> carTypeCalls.contains(f[1]));
			AppRunner.idleUntil(() -> "经济型".equals(checkedTile(form)));
			ShadowToast.reset();
		}
		// an empty reply fails the load too, instead of showing a city with no car types
		Activity form = rental.get();
		// An empty file served for that path replaces the route's reply until removed.
		server.files.put("rental/getCarTypeDetails", new byte[0]);
		try {
			chooseCity(form, "上海");
			AppRunner.idleUntil(() -> ShadowToast.showedToast(form.getString(R.string.error_msg)));
		} finally {
			// Removed in finally so the next test gets the route's answers again.
			server.files.remove("rental/getCarTypeDetails");
		}
		assertEquals("点击获取车型", text(form, R.id.resh_notice_tv));
	}

	@Test
	public void aCityWithoutAirportsThenOneLackingTheChosenTypeShowsItsOwnTypes() {
		// Shenzhen has no airport, so the airport forms cannot serve it.
		serveCity("0755", "深圳");
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		AirPortSendActivity send = form(R.id.send_airport_layout, AirPortSendActivity.class).get();
		for (Activity form : new Activity[] { pick, send }) {
			// The luxury type is chosen first so that the switch to Guangzhou has to drop it.
			tiles(form).get("豪华型").performClick();
			AppRunner.idleFor(500);
			chooseCity(form, "深圳");
			assertTrue(ShadowToast.showedToast("服务未开通"));
			// With no service the car-type area is hidden, not just left empty.
			assertEquals(View.GONE, form.findViewById(R.id.car_type_detail_layout).getVisibility());
			// Guangzhou has no luxury type: its first type is chosen and priced
			chooseCity(form, "广州");
			AppRunner.idleUntil(() -> AppRunner.texts(form).contains("商务型"));
			assertEquals(List.of("经济型", "舒适型", "商务型"), new ArrayList<>(tiles(form).keySet()));
			assertEquals("经济型", checkedTile(form));
			AppRunner.idleUntil(() -> text(form, R.id.car_cost).endsWith("元"));
			assertEstimate(form, "61", "71", ROUTE);
		}
	}

	@Test
	public void cityNamesWithFullWidthPunctuationLoadAndSort() {
		// The name has full-width parentheses; the chooser must still load it and sort it under X.
		serveCity("852", "香港（九龙）");
		IndexActivity index = home();
		index.findViewById(R.id.city_tx).performClick();
		CityChooseActivity chooser = AppRunner.next(index);
		assertEquals(List.of("B 北京", "G 广州", "S 上海", "X 香港（九龙）"), rows((ListView) chooser.findViewById(R.id.city_list)));
	}

	@Test
	public void cityChooserWithNoCitiesClosesOnBack() {
		// Every city load fails from now on, including the splash run that follows.
		server.route("rental/initCityData", r -> {
			throw new StandInServer.Reply(500, "服务器繁忙");
		});
		AppRunner.start(WelcomeActivity.class);
		IndexActivity index = home();
		index.findViewById(R.id.city_tx).performClick();
		CityChooseActivity chooser = AppRunner.next(index);
		// The chooser reports the failure, and its back button still finishes it.
		assertTrue(ShadowToast.showedToast("获取城市列表失败,请退出重试"));
		chooser.findViewById(R.id.back_btn).performClick();
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void rentalFormWithoutAServiceTypeOnlySaysSo() {
		UserInfo user = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
		// Gives the user a real name at the server, then logs in again so that the stored user
		// carries it.
		server.call("updateUserInfo?customerId=" + user.userId + "&realName=王先生");
		AppRunner.logIn(server, user.mobile);
		AppRunner.start(RentalActivity.class);
		AppRunner.idleFor(1500);
		// Opened without a form's service type, the rental screen only shows the service error
		// toast.
		assertTrue(ShadowToast.showedToast("服务异常,请退出重试"));
	}

	@Test
	public void aTimeUnderAnHourSpringsForwardToTheEarliestOne() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class).get();
		tap(pick, R.id.time_layout);
		// the picker opens on 12:10; the hour wheel dragged back to 11:10 settles on 13:10
		ViewGroup wheel = ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker_hour);
		View row = wheel.findViewById(R.id.np__numberpicker_input);
		float x = wheel.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// The finger moves past the touch slop, then one row height further, so the wheel scrolls
		// by exactly one row.
		float slop = ViewConfiguration.get(pick).getScaledTouchSlop() + 1, down = y + slop + row.getHeight();
		// Event times spread over two seconds keep the drag slow until the finger lifts.
		float[][] drag = { { MotionEvent.ACTION_DOWN, y, 0 }, { MotionEvent.ACTION_MOVE, y + slop, 300 },
				{ MotionEvent.ACTION_MOVE, down, 600 }, { MotionEvent.ACTION_UP, down, 2000 } };
		for (float[] e : drag)
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, (long) e[2], (int) e[0], x, e[1], 0));
		AppRunner.idleFor(1500);
		// Confirming the settled wheels applies the corrected time and closes the picker.
		assertFalse(pickTime(0, 0, 0).isShowing());
		assertEquals(day(0) + " 13:10", text(pick, R.id.time_text));
	}
}
