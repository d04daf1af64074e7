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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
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
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.OrderVo;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.car.ChooseDriverActivity;
import cn.welleren.customer.module.center.address.PlaceSelActivity;
import cn.welleren.customer.module.center.passager.ChooseActivity;
import cn.welleren.customer.module.routeplan.RoutePlanActivity;
import cn.welleren.customer.module.service.AirPortPickActivity;
import cn.welleren.customer.module.service.AirPortSendActivity;
import cn.welleren.customer.module.service.RentalActivity;
import cn.welleren.customer.module.service.ServerConfirmActivity;
import cn.welleren.customer.module.service.ServerSuccess2Activity;
import cn.welleren.customer.module.service.ServerSuccessActivity;
import cn.welleren.customer.module.service.ServerWatiActivity;
import cn.welleren.server.OrderRoutes;
import cn.welleren.server.StandInServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Placing an order and its dispatch: the three forms' submit, the wait for a driver, the result,
 * confirm, choose a driver, the route plan. The app reads "now" from java time: tests set the wall
 * clock by time zone (as BookingTest does).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacingTest {

	private static final String MOBILE = "13800000071";
	private StandInServer server;
	/**
	 * Kept so tearDown can restore the default zone that clockAt changes.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/** The main screen the last form was opened from. */
	private IndexActivity index;

	@Before
	public void setUp() {
		server = AppRunner.server();
		AppRunner.logIn(server, MOBILE);
		for (String key : new String[] { "CITY_MODEL", "CHECK_AIR_PORT_MODEL", "CHECK_CITY_MODEL", AddressModel.modelName })
			AppSession.getInstance().putObject(null, key);
		// Both static flags are reset because an earlier test may leave them set.
		WellerenAppliaction.cityAvailable = WellerenAppliaction.dropNextOrderState = false;
		AppRunner.loadCities();
		// the splash goes on to the main screen: the tests open their screens themselves
		AppRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// The forms show these route figures as 25 km and 61 minutes: 25600 / 1000 and 3690 / 60,
		// truncated.
		System.setProperty("standin.route.distance", "25600");
		System.setProperty("standin.route.duration", "3690");
		// Noon, so picked times are day orders unless a test moves the clock.
		clockAt(12, 0);
	}

	@After
	public void tearDown() {
		AppRunner.finishTasks();
		TimeZone.setDefault(zone);
		for (String p : new String[] { "standin.route.distance", "standin.route.duration", "standin.order.seconds",
				"standin.location.lat", "standin.location.lng" })
			System.clearProperty(p);
	}

	/** Opens a form from its home-tab button once the home tab has located the user's city. */
	private <T extends Activity> T form(int button, Class<T> type) {
		index = AppRunner.start(IndexActivity.class);
		AppRunner.idleFor(500);
		// The main screen may have started screens while locating, so draining lets the next
		// lookup return the form's intent.
		drain(index);
		index.findViewById(button).performClick();
		ActivityController<T> form = Robolectric.buildActivity(type, shadowOf(index).getNextStartedActivity()).setup();
		// The form is ready once a car type name shows among its texts.
		AppRunner.idleUntil(() -> AppRunner.texts(form.get()).contains("豪华型"));
		return form.get();
	}

	/** Forgets the screens started so far (the queue is the whole app's). */
	private static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null)
			;
	}

	private static void answer(Activity form, Class<?> screen, int resultCode, String key, Serializable value) {
		// Checks that the form asked for the expected screen, then hands back a result as that
		// screen would; a second of looper time lets the form apply it.
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(started.intent, resultCode, new Intent().putExtra(key, value));
		AppRunner.idleFor(1000);
	}

	/** The time picker that is showing: turns its hour wheel up, then confirms. */
	private static void pickHours(int hours) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		for (int i = 0; i < hours; i++) {
			// Each tap on the hour wheel's increment moves the time one hour, with time between
			// taps for the wheel to settle.
			root.findViewById(R.id.numberPicker_hour).findViewById(R.id.np__increment).performClick();
			AppRunner.idleFor(400);
		}
		root.findViewById(R.id.submit_layout).performClick();
		AppRunner.idleFor(600);
	}

	/** Fills the form as a user does (passenger, then time through the order button, then a place) and orders. */
	private <T extends Activity> ServerWatiActivity order(T form, int placeLayout, AddressModel place) {
		tap(form, R.id.passager_layout);
		answer(form, ChooseActivity.class, 100, "CONTACT_MODEL_PARAM", new Contact("王先生", "13900000000"));
		// A layout of 0 means the form needs no place from the user.
		if (placeLayout != 0) {
			tap(form, placeLayout);
			answer(form, PlaceSelActivity.class, 300, AddressModel.modelName, place);
		}
		// The first tap on the order button brings up the time picker; the second, after the price
		// loads, submits the order.
		tap(form, R.id.choice_car_btn);
		pickHours(2);
		// A price ending in the yuan sign means the route and fee have loaded.
		AppRunner.idleUntil(() -> text(form, R.id.car_cost).endsWith("元"));
		// Drops screens started while filling, so next() finds the wait screen.
		drain(form);
		tap(form, R.id.choice_car_btn);
		return AppRunner.next(form);
	}

	/** A waiting order of the user, as the server stores one placed from the pick-up form (70.50 yuan). */
	private String placedAtServer() {
		String user = server.state().user(MOBILE).id;
		// Created straight at the server without a form; the reply's result object holds the new
		// orderId.
		JSONObject reply = json(server.call("order/createOrder?customerId=" + user + "&serverType=1&startAddress=首都国际机场T3"
				+ "&endAddress=北京西站&useTime=2030-01-05 14:00&carTypeName=经济型&contactName=王先生&distance=25&duration=61&totalFee=7050"));
		return reply.optJSONObject("result").optString("orderId");
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The ORDER_VO and orderId extras a screen after the order reads, as CreateOrderTask and the wait screen hand them on. */
	private Intent extras(Class<?> screen, String id) {
		// State and driver fields are copied from the server order, so an order accepted before
		// this call brings its driver to the screen. The rest mirrors placedAtServer's values.
		OrderRoutes.Order o = server.state().order(id);
		OrderVo vo = new OrderVo();
		vo.orderId = id;
		vo.orderNo = o.orderNo;
		vo.orderTotalFee = "71";
		vo.distance = 25;
		vo.duration = 61;
		vo.serviceType = 1;
		vo.serviceTime = "2030-01-05 14:00";
		vo.carType = "经济型";
		vo.originAddress = "首都国际机场T3";
		vo.destinationAddress = "北京西站";
		vo.state = o.state;
		vo.driverName = o.driverName;
		vo.driverMobile = o.driverMobile;
		vo.carBrand = o.carBrand;
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", id).putExtra("ORDER_VO", vo);
	}

	/** The seconds a round countdown shows, as it draws them. */
	private static int shown(View bar) {
		String[] drawn = new String[1];
		// Overrides drawText on a scratch canvas to capture the last text the bar draws. A bar
		// that draws no text makes parseInt fail.
		bar.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn[0] = text;
			}
		});
		return Integer.parseInt(drawn[0]);
	}

	/** Lets real seconds pass (the countdowns tick on timers) while the main looper runs. */
	private static void letPass(int millis) {
		// Alternates real sleeps with looper time, so timer threads and main-looper work both
		// advance.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			sleep(50);
			AppRunner.idleFor(50);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private void accept(String id) {
		// Accepting an order fails the test unless the server answers 200.
		assertEquals(200, json(server.call("standin/acceptOrder?orderId=" + id
				+ "&driverName=李师傅&driverMobile=13911112222&carPlateNumber=京B55555&carBrand=奥迪A6")).optInt("code"));
	}

	@Test
	public void eachFormLocatesTheUserAndPlacesItsOrder() {
		System.setProperty("standin.location.lat", "39.9087");
		System.setProperty("standin.location.lng", "116.3975");
		// Each row holds the home button, the form, the place layout to fill (0 for none), the
		// expected service type, the origin and the destination.
		Object[][] forms = { { R.id.pick_airport_layout, AirPortPickActivity.class, R.id.destination_layout, 1, "首都国际机场T3", "北京西站" },
				{ R.id.send_airport_layout, AirPortSendActivity.class, 0, 2, "北京市东城区东长安街1号", "首都国际机场T3" },
				{ R.id.reserver_layout, RentalActivity.class, R.id.destination_layout, 3, "北京市东城区东长安街1号", "北京西站" } };
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			Activity form = form((Integer) f[0], (Class<Activity>) f[1]);
			ServerWatiActivity wait = order(form, (Integer) f[2], place("北京西站", 39.8963, 116.3220));
			List<String> shown = AppRunner.texts(wait);
			for (String t : new String[] { "正在为您派车..", "王先生", "13900000000", "经济型", (String) f[4], (String) f[5], "取消" })
				assertTrue(t + " in " + shown, shown.contains(t));
			OrderRoutes.Order o = server.state().order(wait.getIntent().getStringExtra("orderId"));
			assertEquals(f[3], o.serviceType);
			assertEquals(List.of(f[4], f[5], "王先生", "13900000000", "经济型", "116.3975,39.9087"),
					List.of(o.origin, o.destination, o.passenger, o.contactTel, o.carType, o.location));
			// The form's shown time must equal the stored serviceTime formatted in the default
			// time zone.
			assertEquals(text(form, R.id.time_text), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.serviceTime)));
			assertTrue(o.predictFen > 0);
			assertEquals(0, o.state);
		}
	}

	@Test
	public void aFormsNextOrderCarriesTheNightFeeOnlyWhenItIsANightOrderToo() {
		// At 04:00 the first order's time falls in the night.
		clockAt(4, 0);
		Object[][] forms = { { R.id.pick_airport_layout, AirPortPickActivity.class, R.id.destination_layout },
				{ R.id.send_airport_layout, AirPortSendActivity.class, 0 },
				{ R.id.reserver_layout, RentalActivity.class, R.id.destination_layout } };
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			Activity form = form((Integer) f[0], (Class<Activity>) f[1]);
			// 06:10 is a night order; cancelled on the wait screen, the same form then orders for 10:10
			ServerWatiActivity night = order(form, (Integer) f[2], place("北京西站", 39.8963, 116.3220));
			night.findViewById(R.id.sure_btn).performClick();
			// a user takes a few seconds: the poll on its way when the cancel landed is dropped first
			AppRunner.idleUntil(() -> night.isFinishing() && !WellerenAppliaction.dropNextOrderState);
			tap(form, R.id.time_layout);
			// Four more hours move the time into the day, so the second order carries no night
			// fee.
			pickHours(4);
			AppRunner.idleFor(1000);
			drain(form);
			tap(form, R.id.choice_car_btn);
			ServerWatiActivity day = AppRunner.next(form);
			assertTrue(server.state().order(night.getIntent().getStringExtra("orderId")).nightFen > 0);
			assertEquals(0, server.state().order(day.getIntent().getStringExtra("orderId")).nightFen);
			day.onBackPressed(); // one wait screen at a time, as a user has
			AppRunner.idleUntil(() -> !WellerenAppliaction.dropNextOrderState);
		}
	}

	@Test
	public void waitScreenCountsDownPollsAndShowsTheDriverWhoAccepts() {
		// The server gives this order 60 seconds to find a driver.
		System.setProperty("standin.order.seconds", "60");
		List<String> polls = Collections.synchronizedList(new ArrayList<String>());
		StandInServer.Handler state = server.routes.get("order/getOrderState");
		server.route("order/getOrderState", r -> {
			// counted once answered, so that an accept sent after a count is seen by the next poll
			Object answer = state.handle(r);
			polls.add(r.str("orderId"));
			return answer;
		});
		ServerWatiActivity wait = order(form(R.id.pick_airport_layout, AirPortPickActivity.class), R.id.destination_layout,
				place("北京西站", 39.8963, 116.3220));
		String id = wait.getIntent().getStringExtra("orderId");
		// The first poll comes right after placing.
		AppRunner.idleUntil(() -> polls.size() == 1);
		letPass(2100);
		// the countdown runs from the server's 60 seconds
		int left = Integer.parseInt(text(wait, R.id.time_tv));
		// About two seconds after placing, a range of 50 to 58 leaves room for timer slack.
		assertTrue("" + left, left <= 58 && left >= 50);
		letPass(1100);
		assertTrue(Integer.parseInt(text(wait, R.id.time_tv)) < left);
		// the state is asked every 5 s while the order waits
		AppRunner.idleFor(5000);
		AppRunner.idleUntil(() -> polls.size() == 2);
		AppRunner.idleFor(5000);
		AppRunner.idleUntil(() -> polls.size() == 3);
		// The third poll saw the order waiting, so the accept is seen by the fourth, which opens
		// the result.
		accept(id);
		AppRunner.idleFor(5000);
		ServerSuccess2Activity result = AppRunner.next(wait);
		assertTrue(wait.isFinishing());
		List<String> shown = AppRunner.texts(result);
		for (String t : new String[] { "派单成功", "司机名称: 李师傅", "手机号码: 13911112222", "服务车辆: 经济型 奥迪A6",
				"订单金额: 71元(包括25公里,61小时)", "订单编号: " + server.state().order(id).orderNo, "账户余额: 0" })
			assertTrue(t + " in " + shown, shown.contains(t));
		// the poll stopped once the order left waiting
		AppRunner.idleFor(15000);
		sleep(300);
		AppRunner.idleFor(100);
		// Four polls in all: none came after the one that saw the accept.
		assertEquals(4, polls.size());
		result.findViewById(R.id.driver_mobile_tv).performClick();
		Intent dial = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911112222", dial.getDataString());
	}

	@Test
	public void waitEndsInFailureWhenTheServerFailsTheOrderAtItsSeconds() {
		// The server fails the order after 2 seconds.
		System.setProperty("standin.order.seconds", "2");
		String id = placedAtServer();
		ServerWatiActivity wait = AppRunner.start(extras(ServerWatiActivity.class, id));
		letPass(2600);
		// the countdown stops at 1 and waits for the server's word
		assertEquals("1", text(wait, R.id.time_tv));
		AppRunner.idleFor(5000);
		ServerSuccess2Activity result = AppRunner.next(wait);
		assertEquals("派单失败", text(result, R.id.title_bar_tx));
		List<String> shown = AppRunner.texts(result);
		assertTrue(shown.contains("您预约单派单失败,您可以选择其他服务其他用车时间。"));
		assertFalse(shown.contains("司机名称: null"));
		// The server's failed state is 2, and it then refuses any accept with 404.
		assertEquals(2, server.state().order(id).state);
		assertEquals(404, json(server.call("standin/acceptOrder?orderId=" + id)).optInt("code"));
	}

	@Test
	public void cancelClosesTheWaitAndNoDriverCanTakeTheOrderThen() {
		List<String> polls = Collections.synchronizedList(new ArrayList<String>());
		StandInServer.Handler state = server.routes.get("order/getOrderState");
		server.route("order/getOrderState", r -> {
			// Counted before answering here, since this test only counts polls.
			polls.add(r.str("orderId"));
			return state.handle(r);
		});
		String id = placedAtServer();
		ServerWatiActivity wait = AppRunner.start(extras(ServerWatiActivity.class, id));
		AppRunner.idleUntil(() -> polls.size() == 1);
		wait.findViewById(R.id.sure_btn).performClick();
		AppRunner.idleUntil(wait::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// The server's cancelled state is 3, and accepts are refused from then on.
		assertEquals(3, server.state().order(id).state);
		assertEquals(404, json(server.call("standin/acceptOrder?orderId=" + id)).optInt("code"));
		// a poll on its way when the cancel lands is dropped, and none follows it
		AppRunner.idleFor(5000);
		sleep(1000);
		AppRunner.idleFor(100);
		// The count once any poll already on its way has settled must not grow through 15 s more
		// of looper time.
		int settled = polls.size();
		AppRunner.idleFor(15000);
		sleep(1000);
		AppRunner.idleFor(100);
		assertEquals(settled, polls.size());
		assertNull(shadowOf(wait).getNextStartedActivity());
	}

	@Test
	public void confirmScreenCountsDownAndConfirmsThenShowsTheBalance() {
		// The balance is set straight in the server's user record.
		server.state().user(MOBILE).balance = 88;
		String id = placedAtServer();
		accept(id);
		ServerConfirmActivity confirm = AppRunner.start(extras(ServerConfirmActivity.class, id));
		List<String> shown = AppRunner.texts(confirm);
		for (String t : new String[] { "提交订单", "司机名称: 李师傅", "手机号码: 13911112222", "服务类型: 接机/火车", "上车地点: 首都国际机场T3" })
			assertTrue(t + " in " + shown, shown.contains(t));
		letPass(1500);
		View round = confirm.findViewById(R.id.round_progress_bar);
		int left = shown(round);
		// The confirm countdown starts close to 120 seconds.
		assertTrue("" + left, left < 120 && left > 110);
		letPass(1100);
		assertTrue(shown(round) < left);
		confirm.findViewById(R.id.confirm_btn).performClick();
		ServerSuccessActivity success = AppRunner.next(confirm);
		assertTrue(confirm.isFinishing());
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		// Confirming moves the order to state 1.
		assertEquals(1, server.state().order(id).state);
		AppRunner.idleUntil(() -> AppRunner.texts(success).contains("账户余额: 88"));
		shown = AppRunner.texts(success);
		for (String t : new String[] { "提交订单成功", "司机名称: 李师傅", "服务车辆: 经济型 奥迪A6", "订单金额: 71元(包括25公里,61小时)" })
			assertTrue(t + " in " + shown, shown.contains(t));
	}

	@Test
	public void confirmScreenCancelsUntilTheTripStartsAndClosesAtTheEndOfItsCountdown() {
		String id = placedAtServer();
		accept(id);
		ServerConfirmActivity confirm = AppRunner.start(extras(ServerConfirmActivity.class, id));
		// Starting the trip before the cancel tap must make the cancel be refused.
		server.call("standin/startOrder?orderId=" + id);
		confirm.findViewById(R.id.next_btn).performClick();
		AppRunner.idleUntil(() -> "行程已开始,不能取消订单".equals(ShadowToast.getTextOfLatestToast()));
		AppRunner.idleFor(1000);
		assertFalse(confirm.isFinishing());
		// The screen stays open and the server keeps the started status 5.
		assertEquals(5, server.state().order(id).orderStatus);
		id = placedAtServer();
		accept(id);
		confirm = AppRunner.start(extras(ServerConfirmActivity.class, id));
		confirm.findViewById(R.id.next_btn).performClick();
		AppRunner.idleUntil(confirm::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.state().order(id).state);
		// the countdown runs from the seconds the server leaves to confirm, then closes the screen
		System.setProperty("standin.order.seconds", "3");
		id = placedAtServer();
		accept(id);
		ServerConfirmActivity late = AppRunner.start(extras(ServerConfirmActivity.class, id));
		// With the server's 3 seconds, the screen is open after 1 s and closed after 5 s in all.
		letPass(1000);
		assertFalse(late.isFinishing());
		letPass(4000);
		assertTrue(late.isFinishing());
		assertEquals("订单已经取消", ShadowToast.getTextOfLatestToast());
	}

	private void bid(String id, String name, String plate) {
		// Each bid adds a driver the choose screen's poll will list.
		server.call("standin/bidOrder?orderId=" + id + "&driverName=" + name + "&carPlateNumber=" + plate + "&carBrand=大众");
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Returns an empty list while the list has no adapter; each entry joins the name text and
		// car text of a row.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.driver_name_tx)).getText() + " " + ((TextView) row.findViewById(R.id.driver_car_tx)).getText());
		}
		return out;
	}

	@Test
	public void chooseDriverListsTheBiddersCountsDownPicksOneOrCancels() {
		String id = placedAtServer();
		ChooseDriverActivity choose = AppRunner.start(extras(ChooseDriverActivity.class, id));
		ListView list = choose.findViewById(R.id.driver_listview);
		// No driver has bid yet, so the count reads 0.
		assertEquals("已有0位司机等待为您服务", text(choose, R.id.driver_count_tv));
		bid(id, "李师傅", "京B55555");
		bid(id, "赵师傅", "京C66666");
		AppRunner.idleFor(3000);
		AppRunner.idleUntil(() -> rows(list).size() == 2);
		assertEquals(List.of("司机: 李师傅 大众 京B55555", "司机: 赵师傅 大众 京C66666"), rows(list));
		// each poll brings the drivers who bid since the last one
		bid(id, "钱师傅", "京D77777");
		AppRunner.idleFor(3000);
		AppRunner.idleUntil(() -> rows(list).size() == 3);
		// A further poll with no new bidders must not add or repeat rows.
		AppRunner.idleFor(3000);
		sleep(300);
		AppRunner.idleFor(100);
		assertEquals("已有3位司机等待为您服务", text(choose, R.id.driver_count_tv));
		assertEquals(3, rows(list).size());
		View round = choose.findViewById(R.id.round_progress_bar);
		letPass(1100);
		int left = shown(round);
		// The choose countdown starts close to 300 seconds.
		assertTrue("" + left, left < 300 && left > 270);
		letPass(1100);
		assertTrue(shown(round) < left);
		// a tap on a driver asks to confirm; the choice goes to the server and on to the result
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The tap shows the confirm panel instead of choosing at once.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.makesure_layout).getVisibility());
		choose.findViewById(R.id.okay_btn).performClick();
		AppRunner.idleFor(500);
		ServerSuccess2Activity result = AppRunner.next(choose);
		assertTrue(choose.isFinishing());
		assertEquals("派单成功", text(result, R.id.title_bar_tx));
		assertTrue(AppRunner.texts(result).contains("司机名称: 赵师傅"));
		// The chosen driver is stored and the order moves to state 1.
		assertEquals("赵师傅", server.state().order(id).driverName);
		assertEquals(1, server.state().order(id).state);
		// cancel
		String other = placedAtServer();
		choose = AppRunner.start(extras(ChooseDriverActivity.class, other));
		// On this screen city_tx is the cancel control.
		choose.findViewById(R.id.city_tx).performClick();
		AppRunner.idleUntil(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
		AppRunner.idleFor(800);
		assertTrue(choose.isFinishing());
		assertEquals(3, server.state().order(other).state);
	}

	@Test
	public void routePlanIsBehindTheNaviKeyCheckAndShowsTheFormsFigures() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class);
		AddressModel to = place("北京西站", 39.8963, 116.3220);
		tap(pick, R.id.destination_layout);
		answer(pick, PlaceSelActivity.class, 300, AddressModel.modelName, to);
		AppRunner.idleUntil(() -> text(pick, R.id.car_cost).endsWith("元"));
		assertEquals("里程 : 25公里 时间: 61分钟", text(pick, R.id.distance_duration_tx));
		assertEquals("车费预估: 61元", text(pick, R.id.car_cost));
		// the stand-in's key check refuses, so the engine is never up and the route button opens nothing
		drain(pick);
		tap(pick, R.id.distance_detail_layout);
		AppRunner.idleFor(1000);
		assertNull(shadowOf(pick).getNextStartedActivity());
		// started with the extras the form passes, it plans and shows them
		Intent intent = new Intent(pick, RoutePlanActivity.class).putExtra("orgin", place("首都国际机场T3", 40.0799, 116.6031))
				.putExtra("destination", to).putExtra("serverType", 1).putExtra("carTypeName", "经济型")
				.putExtra("distance", "25").putExtra("duration", "61").putExtra("totalFee", "61");
		// Started directly with the extras the form would pass.
		RoutePlanActivity route = AppRunner.start(intent);
		AppRunner.idleFor(500);
		assertEquals("里程明细", text(route, R.id.title_bar_tx));
		assertEquals("里程: 25公里\t时间: 61分钟", text(route, R.id.distance_tx));
		assertEquals("服务: 接机/火车\t车型: 经济型", text(route, R.id.service_tx));
		assertEquals("车费预估: 61元", text(route, R.id.coast_tx));
		// The back button closes the plan screen.
		route.findViewById(R.id.back_btn).performClick();
		assertTrue(route.isFinishing());
	}

	@Test
	public void aPlacedOrderShowsInTheOrdersTabAndItsDetail() {
		AirPortPickActivity pick = form(R.id.pick_airport_layout, AirPortPickActivity.class);
		ServerWatiActivity wait = order(pick, R.id.destination_layout, place("北京西站", 39.8963, 116.3220));
		String id = wait.getIntent().getStringExtra("orderId");
		String time = text(pick, R.id.time_text);
		// Backing out of the wait screen and the form returns to the main screen kept in index.
		wait.onBackPressed();
		pick.onBackPressed();
		index.findViewById(R.id.order_layout).performClick();
		AppRunner.idleFor(500);
		ListView list = ((PullToRefreshListView) index.findViewById(R.id.push_layout)).getRefreshableView();
		// A count above 1 means the order row has joined the header.
		AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		List<String> shown = AppRunner.texts(index);
		for (String t : new String[] { "服务类型 : 接机/火车", "订单金额 : 70.50元", "订单状态 : 等待确认" })
			assertTrue(t + " in " + shown, shown.contains(t));
		// Position 1 is the first order, just after the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity detail = AppRunner.next(index);
		shown = AppRunner.texts(detail);
		for (String t : new String[] { "订单号: " + server.state().order(id).orderNo, "用车时间: " + time, "乘车人: 王先生",
				"上车地点: 首都国际机场T3", "下车地点: 北京西站", "服务车型: 经济型", "订单金额: 70.50元" })
			assertTrue(t + " in " + shown, shown.contains(t));
	}
}
