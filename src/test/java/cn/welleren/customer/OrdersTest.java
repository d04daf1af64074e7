package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.text;
import static cn.welleren.customer.AppRunner.idleFor;
import static cn.welleren.customer.AppRunner.idleUntil;
import static cn.welleren.customer.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.order.OrderDetailPage;
import cn.welleren.customer.module.order.OrderPayOnlinePage;
import cn.welleren.customer.module.order.OrderPayPage;
import cn.welleren.customer.module.order.ScoreOrderPage;
import cn.welleren.customer.module.order.ScorePage;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.server.StandInServer;
import cn.welleren.server.State;

/** Orders: list, detail, cancel, pay (balance, online, cash), rating, push messages. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * A fresh server for each test, taken in setUp; every state assertion reads it through
	 * state().
	 */
	private StandInServer server;
	private String uid;
	/**
	 * Set only by tab(), so detail() and any test that pauses or resumes the main screen must call
	 * tab() or ordersTab() first.
	 */
	private ActivityController<IndexActivity> main;

	@Before
	public void setUp() {
		server = AppRunner.server();
		// The server's user id, sent as customerId in every order, recharge and score call below.
		uid = AppRunner.logIn(server, "13800000008").userId;
	}

	// ---- helpers ----

	/** A new order of the user (estimate 60 yuan) taken to a stage: 0 waiting, 1 accepted, 2 started, 3 finished with the fee. */
	private String order(int stage, int fee, String extra) {
		// Only the new order's id is kept. The extra text is appended raw to the query, so it must
		// begin with "&". totalFee=6000 is the 60-yuan estimate in fen.
		String id = ((JSONObject) result("order/createOrder?customerId=" + uid + "&serverType=1&startAddress=首都机场T3"
				+ "&endAddress=国贸&totalFee=6000&fixedPrice=5000&distance=30&duration=40&mileage=30&minute=60" + extra))
						.optString("orderId");
		// Each stage runs the calls of all lower stages first, so stage 3 accepts, starts and
		// finishes in that order; fee is sent only at stage 3.
		if (stage >= 1)
			result("standin/acceptOrder?orderId=" + id + "&driverName=王师傅&driverMobile=13900000001");
		if (stage >= 2)
			result("standin/startOrder?orderId=" + id);
		if (stage >= 3)
			result("standin/finishOrder?orderId=" + id + "&fee=" + fee);
		return id;
	}

	/**
	 * Callers cast the reply's "result" value, since it may be a JSONObject, a String, or null
	 * through opt when absent.
	 */
	private Object result(String call) {
		try {
			JSONObject reply = new JSONObject(server.call(call));
			// Any code but 200 fails the test, with the whole reply as the message.
			assertEquals(reply.toString(), 200, reply.getInt("code"));
			return reply.opt("result");
		} catch (JSONException e) {
			// Malformed JSON becomes a test failure instead of a checked exception, so callers
			// need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Credits the balance as a paid recharge does (the payment notice is the test's own call). */
	private void credit(int yuan) throws Exception {
		// Creates a recharge trade and marks it paid directly in the server state, so the balance
		// grows by yuan without the app taking part.
		server.state().payTrade((String) result("recharge/createRecharge?customerId=" + uid + "&money=" + yuan));
	}

	/** The main screen (after the splash) on one of its tabs. */
	private IndexActivity tab(int id) {
		// Cities must be in place before the main screen is built.
		AppRunner.loadCities();
		main = Robolectric.buildActivity(IndexActivity.class).setup();
		main.get().findViewById(id).performClick();
		// Gives the tab 100 ms of looper time so its first load can start.
		idleFor(100);
		return main.get();
	}

	private IndexActivity ordersTab() {
		return tab(R.id.order_layout);
	}

	/** Follows the next activity of the type that the screen starts (the splash's start of the main screen may come first). */
	private static <T extends Activity> ActivityController<T> next(Class<T> type) {
		// A one-element array lets the lambda hand the matching intent out to this method.
		Intent[] started = new Intent[1];
		idleUntil(() -> {
			// Drains the application-wide queue of started activities until an intent for type
			// turns up; intents for other screens are consumed and lost.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()))
					return (started[0] = i) != null;
			return false;
		});
		// Builds the screen with the captured intent, so it receives the extras the app gave it.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** Pulls the list up and lets go past the threshold, as PullToRefreshBase's onTouchEvent does on release. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView list) throws Exception {
		// A real drag can't be replayed, so reflection reaches the widget's private setState and
		// listener.
		Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class,
				boolean[].class);
		setState.setAccessible(true);
		// REFRESHING with a true flag puts the list into its loading state as a release does.
		setState.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] { true });
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		// Calling onRefresh directly starts the app's next-page load.
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	/** Rows shown (the widget adds a header and a footer row) once the list has them. */
	private static ListView rows(PullToRefreshListView list, int orders) {
		ListView lv = list.getRefreshableView();
		// The adapter count includes two extra rows, so 50 orders means waiting for 52.
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == orders + 2);
		return lv;
	}

	/** The row view of the n-th order (0-based; the header row comes first). */
	private static View row(ListView lv, int n) {
		// Position n + 1 skips the header, so n = 0 reads adapter position 1.
		return lv.getAdapter().getView(n + 1, null, lv);
	}

	private static void tap(ListView lv, int n) {
		// Clicks at the same shifted position as row(); the item id is not used by the checks
		// here.
		lv.performItemClick(row(lv, n), n + 1, 0);
	}

	private static void toast(String text) {
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	/** The order's detail page opened from its row in the orders tab. */
	private ActivityController<OrderDetailPage> detail(int orders, int n) {
		// Taps the order in the main screen's list, so tab() must have run.
		tap(rows(main.get().findViewById(R.id.push_layout), orders), n);
		return next(OrderDetailPage.class);
	}

	// ---- the jobs ----

	@Test
	public void orderListPagesUpAndOpensTheTappedOrder() throws Exception {
		// 51 orders in all. The newest, finished with fee 88, is row 0 of the 50-row first page,
		// and one pull up adds the 51st.
		for (int i = 0; i < 50; i++)
			order(0, 0, "");
		String last = order(3, 88, "");
		PullToRefreshListView list = ordersTab().findViewById(R.id.push_layout);
		assertEquals("订单金额 : 88.00元", ((TextView) row(rows(list, 50), 0).findViewById(R.id.tv_order_amount_con))
				.getText().toString());
		pullUp(list);
		rows(list, 51);
		// After a page load the list must leave its refreshing state.
		assertFalse(list.isRefreshing());
		pullUp(list); // past the end: no request, a notice
		toast("没有更多订单了");
		assertFalse(list.isRefreshing());
		// Opens the filter and keeps only finished orders, so only the stage-3 order is left and
		// detail(1, 0) opens it.
		main.get().findViewById(R.id.show_selected_tx).performClick();
		main.get().findViewById(R.id.finished_btn).performClick(); // only the finished ones
		OrderDetailPage detail = detail(1, 0).get();
		assertTrue(texts(detail).contains("订单号: " + server.state().order(last).orderNo));
		assertTrue(texts(detail).contains("订单状态: 服务完成"));
	}

	@Test
	public void theListScrollsWhileItReloadsOnResume() {
		// The test passes if the list gets back to 12 orders after the resume and to none under
		// the filter, with the scrolls in between raising nothing.
		for (int i = 0; i < 12; i++)
			order(0, 0, "");
		PullToRefreshListView list = ordersTab().findViewById(R.id.push_layout);
		ListView lv = rows(list, 12);
		main.pause().resume(); // back on the list, which reloads
		lv.scrollListBy(lv.getHeight()); // the user scrolls before the reload comes
		rows(list, 12);
		main.get().findViewById(R.id.show_selected_tx).performClick();
		main.get().findViewById(R.id.finished_btn).performClick(); // another filter reloads too
		lv.scrollListBy(lv.getHeight());
		// No order here is finished, so the finished filter leaves only the two extra rows.
		rows(list, 0);
	}

	@Test
	public void orderDetailShowsFeesDialsTheDriverAndCancelsUntilTheTripStarts() {
		// The order created later is listed first, so detail(2, 0) opens id and detail(2, 1) opens
		// later; nightServiceFee 2000 shows as 20.00 yuan.
		String later = order(1, 0, "");
		String id = order(1, 0, "&saleFlag=1&nightServiceFee=2000");
		ordersTab();
		OrderDetailPage page = detail(2, 0).get();
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.contains("订单状态: 等待服务") && shown.contains("服务司机: 王师傅")
				&& shown.contains("夜间服务费: 20.00元"));
		// The parking-fee and score rows stay hidden for this unfinished order.
		assertEquals(View.GONE, page.findViewById(R.id.parkfee_tv).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.score_tv).getVisibility());
		page.findViewById(R.id.call_driver_layout).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		// An empty body on this route makes the cancel fail, so the page must show the generic
		// error and stay open. The finally block removes the override so the next cancel reaches
		// the real handler.
		server.files.put("order/cancelOrder", new byte[0]); // the server answers with nothing
		try {
			// Tapping next_title and then cancle_btn is the cancel path used throughout this test.
			page.findViewById(R.id.next_title).performClick();
			page.findViewById(R.id.cancle_btn).performClick();
			toast(page.getString(R.string.error_msg));
			assertFalse(page.isFinishing());
		} finally {
			server.files.remove("order/cancelOrder");
		}
		page.findViewById(R.id.next_title).performClick();
		page.findViewById(R.id.cancle_btn).performClick();
		toast("订单取消成功");
		idleUntil(page::isFinishing);
		// The server records the successful cancel as orderStatus 7.
		assertEquals(7, server.state().order(id).orderStatus);

		OrderDetailPage other = detail(2, 1).get();
		result("standin/startOrder?orderId=" + later); // the trip starts while the page is open
		other.findViewById(R.id.next_title).performClick();
		other.findViewById(R.id.cancle_btn).performClick();
		toast("行程已开始,不能取消订单");
		assertFalse(other.isFinishing());
		// The refused cancel leaves the started status 5 untouched.
		assertEquals(5, server.state().order(later).orderStatus);
	}

	@Test
	public void orderDetailShowsTheTripBeyondItsBaseAndTheDriversFees() {
		// base 30 km and 60 min at 3.00/km and 1.00/min; driven 41 km in 72 min, parking and tolls reported
		String id = order(2, 0, "&perKilometerPrice=300&perMinPrice=100");
		// The remaining detail texts follow from these figures: (41 − 30) km × 3.00 = 33.00, and
		// (72 − 60) min × 1.00 = 12.00. The listed amount of 120.00 equals fee 100 plus parking 15
		// plus tolls 5.
		result("standin/finishOrder?orderId=" + id + "&fee=100&distance=41&duration=72&parkFee=15&roadBridgeFee=5");
		ordersTab();
		List<String> shown = texts(detail(1, 0).get());
		assertTrue(shown.toString(), shown.containsAll(List.of("超公里费: 33.00元", "超时长费: 12.00元", "停车费: 15.00元",
				"路桥费: 5.00元", "订单金额: 120.00元")));
	}

	@Test
	public void payFromBalanceDeductsItAndMarksTheOrderPaid() throws Exception {
		// A balance of 100 to pay from; the coupon's 20 yuan takes 80 down to the 60 shown as
		// payable.
		credit(100);
		String coupon = (String) server.state().user(uid).coupons.get(0).get("id"); // 20 yuan
		String id = order(3, 80, "&couponId=" + coupon);
		ordersTab();
		OrderDetailPage detail = detail(1, 0).get();
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("未评分", "应付金额: 60.00元")));
		detail.findViewById(R.id.order_pay_btn).performClick();
		OrderPayPage pay = next(OrderPayPage.class).get();
		// Waits for the balance to load before the split is checked.
		idleUntil(() -> "￥100".equals(text(pay, R.id.user_account)));
		// order 80, coupon 20, prepaid estimate 60 - 20 = 40: 20 left to pay
		assertEquals(List.of("￥80", "￥20", "￥40", "￥20"), List.of(text(pay, R.id.order_totale_fee),
				text(pay, R.id.coupon_fee), text(pay, R.id.estimate_totale_fee), text(pay, R.id.order_left_fee)));
		((EditText) pay.findViewById(R.id.input_order_fee)).setText("20");
		// Entering 20 from the balance leaves nothing to pay and shows the balance after use: 100
		// − 20 = 80.
		assertEquals("￥0", text(pay, R.id.order_left_fee));
		assertEquals("￥80", text(pay, R.id.user_account));
		pay.findViewById(R.id.order_pay_btn).performClick();
		toast("支付成功");
		idleUntil(pay::isFinishing);
		// The server deducted 20 from 100. payState 1 and coupon status 2 are its values after
		// payment, and the app's cached balance string follows.
		assertEquals(80, server.state().user(uid).balance);
		assertEquals(1, server.state().order(id).payState);
		assertEquals(2, server.state().user(uid).coupons.get(0).get("status"));
		assertEquals("80", LoginRedirect.getMoney());
	}

	/** The online page reached as a user reaches it: detail, pay page, the rest left to pay. */
	private OrderPayOnlinePage online(ActivityController<OrderDetailPage> detail) {
		// The balance is 0 here, so once the pay page shows ￥0 its pay button goes on to the
		// online page for the whole rest.
		detail.get().findViewById(R.id.order_pay_btn).performClick();
		OrderPayPage pay = next(OrderPayPage.class).get();
		idleUntil(() -> "￥0".equals(text(pay, R.id.user_account)));
		// Pausing the detail page as the pay page covers it means the later resume runs its check
		// of the paid order.
		detail.pause();
		pay.findViewById(R.id.order_pay_btn).performClick();
		return next(OrderPayOnlinePage.class).get();
	}

	@Test
	public void payOnlineMakesATradeThatStaysUnpaidAndTheOrderWithIt() throws Exception {
		String id = order(3, 80, "");
		ordersTab();
		ActivityController<OrderDetailPage> detail = detail(1, 0);
		OrderPayOnlinePage page = online(detail);
		// Fee 80 minus the prepaid 60 estimate leaves 20 to pay online.
		assertEquals("￥20", text(page, R.id.pay_online_fee));
		page.findViewById(R.id.zhifubao_pay_btn).performClick();
		toast("支付失败");
		// Keeps this toast object because the second failure has the same text; the next wait
		// tells the two apart by identity.
		Toast alipay = ShadowToast.getLatestToast();
		page.findViewById(R.id.weixin_pay_btn).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != alipay && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Each button made its own 20-yuan trade, and none of them is paid.
		for (State.Trade t : trades(id))
			assertTrue(!t.paid && t.money == 20);
		assertEquals(0, server.state().order(id).payState);
		assertFalse(page.isFinishing());

		// the platform's notice of the WeChat trade comes after all; its result reaches the page
		server.state().payTrade(trades(id).get(1).tradeNo);
		// The broadcast is limited to the app's package; the page reacts to it by showing the
		// payment result.
		page.sendBroadcast(new Intent("cn.welleren.customer.weixin").setPackage(page.getPackageName()));
		toast("支付成功");
		idleUntil(page::isFinishing);
		detail.resume(); // the paid order's detail closes itself, and resets the flag
		assertTrue(detail.get().isFinishing());
		// A fresh detail of the same order stays open, which shows the flag was reset.
		OrderDetailPage again = detail(1, 0).get();
		assertFalse(again.isFinishing());
		assertEquals(1, server.state().order(id).payState);
	}

	@Test
	public void payCashMarksTheOrderPaidInCash() throws Exception {
		String id = order(3, 80, "");
		ordersTab();
		OrderPayOnlinePage page = online(detail(1, 0));
		page.findViewById(R.id.zhifubao_pay_btn).performClick();
		toast("支付失败");
		page.findViewById(R.id.pay_cash_btn).performClick();
		toast("已经现金支付");
		assertTrue(page.isFinishing());
		assertEquals(1, server.state().order(id).payState);
		// The 20 paid in cash is the rest after the 60 prepaid, and the balance stays 0.
		assertEquals(20, server.state().order(id).paidMoney);
		assertEquals(0, server.state().user(uid).balance);
		try { // the unpaid online trade's late notice cannot pay the order twice
			server.state().payTrade(trades(id).get(0).tradeNo);
			throw new AssertionError("paid twice");
		} catch (StandInServer.Reply refused) {
			assertFalse(trades(id).get(0).paid);
		}
	}

	@Test
	public void ratedOrdersPageUpAndOpenTheirDetail() throws Exception {
		// Scores cycle from 1 to 5. Both i = 0 and i = 50 give 1 + i % 5 = 1, so the first and the
		// last listed rows score 1 whichever way the list is ordered.
		for (int i = 0; i < 51; i++)
			result("order/scoreOrder?customerId=" + uid + "&orderId=" + order(3, 50, "") + "&score=" + (1 + i % 5));
		order(3, 60, ""); // not rated: not listed
		IndexActivity index = tab(R.id.center_layout);
		// The center tab's ratings entry opens the rated-orders page.
		index.findViewById(R.id.center_commens_layout).performClick();
		ScoreOrderPage page = next(ScoreOrderPage.class).get();
		PullToRefreshListView list = page.findViewById(R.id.push_layout);
		assertEquals("1分", ((TextView) row(rows(list, 50), 0).findViewById(R.id.score_status)).getText().toString());
		pullUp(list);
		rows(list, 51);
		pullUp(list);
		toast("没有更多评分记录了");
		// Row 50 is the 51st row, which shows score 1 for the reason given above.
		tap(rows(list, 51), 50);
		OrderDetailPage detail = next(OrderDetailPage.class).get();
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("订单状态: 服务完成", "评分记录: 1")));
	}

	@Test
	public void ratedOrdersPageWithNoUserOpensLoginAndCloses() {
		// Removing the stored personal info leaves the app with no logged-in user.
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		ScoreOrderPage page = AppRunner.start(ScoreOrderPage.class);
		// After half a second the page has sent the user to the login screen and closed itself.
		idleFor(500);
		assertTrue(page.isFinishing());
		assertEquals(LoginNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateAReportedOrderFromItsRow() throws Exception {
		// Two finished and reported orders, the older one rated 5 at the server; the newer,
		// unrated one is row 0.
		String rated = order(3, 50, "");
		result("standin/reportOrder?orderId=" + rated);
		result("order/scoreOrder?customerId=" + uid + "&orderId=" + rated + "&score=5");
		String id = order(3, 80, "");
		result("standin/reportOrder?orderId=" + id);
		ListView lv = rows(ordersTab().findViewById(R.id.push_layout), 2);
		View row = row(lv, 0);
		TextView label = row.findViewById(R.id.score_status);
		assertEquals("评分", label.getText().toString());
		// Rebinding the same view at position 2, the rated order, must switch its label, so a
		// recycled row keeps nothing from its previous order.
		lv.getAdapter().getView(2, row, lv); // the row recycled for the rated order
		assertEquals("已评分", label.getText().toString());
		// Empties the started-activity queue, so the next check sees only what the tap starts.
		while (shadowOf(main.get()).getNextStartedActivity() != null)
			;
		// The recycled label now belongs to the rated order, so tapping it must start nothing.
		label.performClick();
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		((TextView) row(lv, 0).findViewById(R.id.score_status)).performClick();
		ScorePage score = next(ScorePage.class).get();
		((RatingBar) score.findViewById(R.id.ratingBar)).setRating(4);
		// A bar rating of 4 shows as 4 points before submitting.
		assertEquals("4分", text(score, R.id.sel_count_tv));
		score.findViewById(R.id.submit_btn).performClick();
		toast("打分成功");
		assertTrue(score.isFinishing());
		// The server keeps the submitted score.
		assertEquals(4, server.state().order(id).score);
		main.pause().resume(); // back on the list, which reloads
		// After the reload, 2 orders plus 2 extra rows gives a count of 4, and row 0 must read as
		// rated.
		idleUntil(() -> lv.getAdapter().getCount() == 4
				&& "已评分".equals(((TextView) row(lv, 0).findViewById(R.id.score_status)).getText().toString()));

		// Switches to the center tab and waits for it before opening the ratings page.
		main.get().findViewById(R.id.center_layout).performClick();
		idleFor(100);
		main.get().findViewById(R.id.center_commens_layout).performClick();
		ScoreOrderPage page = next(ScoreOrderPage.class).get();
		// Only the two rated orders are listed, with the newest rating, 4, first.
		ListView ratedRows = rows(page.findViewById(R.id.push_layout), 2);
		assertEquals("4分", ((TextView) row(ratedRows, 0).findViewById(R.id.score_status)).getText().toString());
		tap(ratedRows, 0);
		OrderDetailPage detail = next(OrderDetailPage.class).get();
		assertTrue(texts(detail).contains("订单号: " + server.state().order(id).orderNo));
	}

	private static void push(String message) {
		// Broadcasts the push service's message action to the whole app, carrying the JSON under
		// message_string.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
	}

	private static List<Notification> notifications() {
		// Reads every notification the shadowed manager holds, in posting order.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushMessagesOpenThePayPageAndNotify() {
		String id = order(3, 80, "");
		// flag 7 with an order id and fee opens the pay page for that order and posts a notice.
		push("{\"flag\":7,\"orderId\":\"" + id + "\",\"actualTotalFee\":80}");
		OrderPayPage pay = next(OrderPayPage.class).get();
		assertEquals("￥80", text(pay, R.id.order_totale_fee));
		assertEquals("服务完成", notifications().get(0).tickerText.toString());
		// flag 10 carries only a title and text and just posts a notification.
		push("{\"flag\":10,\"title\":\"系统通知\",\"msg\":\"春节期间正常服务\"}");
		idleUntil(() -> notifications().size() == 2);
		idleFor(2000); // the "finished" notice hides itself; the later one stays
		assertEquals(1, notifications().size());
		assertEquals("系统通知", notifications().get(0).tickerText.toString());
	}

	/** Keeps every wake lock the app makes, in order. */
	@Implements(PowerManager.class)
	public static class Locks extends ShadowPowerManager {
		/**
		 * Static so the test can read locks made inside the shadowed manager. It is never cleared,
		 * so tests index from the list's size taken before each push.
		 */
		static final List<PowerManager.WakeLock> made = new ArrayList<>();

		@Implementation
		protected PowerManager.WakeLock newWakeLock(int levelAndFlags, String tag) {
			// Lets the base shadow make the lock, then records it in creation order.
			PowerManager.WakeLock lock = super.newWakeLock(levelAndFlags, tag);
			made.add(lock);
			return lock;
		}
	}

	@Test
	@Config(shadows = Locks.class)
	public void pushesWakeTheScreenForAWhileOnly() {
		String id = order(3, 70, ""); // pushes unlike the other tests', which the app keeps and drops again
		int first = Locks.made.size(); // each push's own lock comes before the notification's
		push("{\"flag\":7,\"orderId\":\"" + id + "\",\"actualTotalFee\":70}");
		next(OrderPayPage.class);
		PowerManager.WakeLock pay = Locks.made.get(first);
		// Marks where the second push's locks begin in the shared list.
		first = Locks.made.size();
		push("{\"flag\":10,\"title\":\"系统通知\",\"msg\":\"早安\"}");
		idleUntil(() -> notifications().size() == 2);
		PowerManager.WakeLock notice = Locks.made.get(first);
		assertTrue(notice.isHeld()); // the screen lights for the notice
		// 11 s of looper time, after which both locks must be released.
		idleFor(11000); // then both let go
		assertFalse(pay.isHeld());
		assertFalse(notice.isHeld());
	}

	@Test
	public void aRepeatedPushIsDropped() {
		// The same JSON pushed twice yields one notification, while changed text counts as a new
		// message.
		String message = "{\"flag\":10,\"title\":\"系统通知\",\"msg\":\"欢迎\"}";
		push(message);
		idleUntil(() -> notifications().size() == 1);
		push(message);
		idleFor(1500);
		assertEquals(1, notifications().size());
		push(message.replace("欢迎", "再见"));
		idleUntil(() -> notifications().size() == 2);
	}

	// ---- the rules ----

	/** The pay page as the detail page starts it for an order. */
	private OrderPayPage payPage(String orderId, int fee, int estimate, int coupon) {
		// The extras carry the fee, estimate and coupon in yuan. The page loads the balance
		// itself, so this waits until it matches the server's.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayPage.class).putExtra("orderId", orderId)
				.putExtra("orderFee", fee).putExtra("estimateFee", estimate).putExtra("couponValue", coupon);
		OrderPayPage page = Robolectric.buildActivity(OrderPayPage.class, intent).setup().get();
		String balance = "￥" + server.state().user(uid).balance;
		idleUntil(() -> balance.equals(text(page, R.id.user_account)));
		return page;
	}

	@Test
	public void payPageSplitsTheFeeIntoCouponPrepaidBalanceAndRest() throws Exception {
		credit(15);
		// The order leaves 80 − 60 = 20 to pay, but only 15 is in the balance.
		OrderPayPage capped = payPage(order(3, 80, ""), 80, 60, 0); // 20 to pay, 15 in the balance
		((EditText) capped.findViewById(R.id.input_order_fee)).setText("50");
		// Entering 50 is capped at 15, which leaves 5 for online payment and shows the balance as
		// 0 after use.
		assertEquals(List.of("15", "￥5", "￥0"), List.of(text(capped, R.id.input_order_fee),
				text(capped, R.id.order_left_fee), text(capped, R.id.user_account)));
		capped.findViewById(R.id.order_pay_btn).performClick();
		assertEquals("￥5", text(next(OrderPayOnlinePage.class).get(), R.id.pay_online_fee));

		// The coupon of 20 exceeds the estimate of 10, so the prepaid column shows 0, the rest is
		// 80 − 20 = 60, and the input stays open.
		OrderPayPage couponAboveEstimate = payPage(order(3, 80, ""), 80, 10, 20); // nothing prepaid
		assertEquals(List.of("￥0", "还需支付", "￥60"), List.of(text(couponAboveEstimate, R.id.estimate_totale_fee),
				text(couponAboveEstimate, R.id.left_title), text(couponAboveEstimate, R.id.order_left_fee)));
		assertTrue(couponAboveEstimate.findViewById(R.id.input_order_fee).isEnabled());

		String id = order(3, 50, "");
		// The estimate of 60 exceeds the fee of 50, so the page turns into a refund of 10 with the
		// input closed and a confirm button.
		OrderPayPage refund = payPage(id, 50, 60, 0); // 10 prepaid too much
		assertEquals(List.of("返还预付金额", "￥10", "确定"), List.of(text(refund, R.id.left_title),
				text(refund, R.id.order_left_fee), text(refund, R.id.order_pay_btn)));
		assertFalse(refund.findViewById(R.id.input_order_fee).isEnabled());
		refund.findViewById(R.id.order_pay_btn).performClick();
		toast("支付成功");
		assertEquals(1, server.state().order(id).payState);
		// The order is paid and the balance stays at its 15.
		assertEquals(15, server.state().user(uid).balance);
	}

	@Test
	public void balanceNeverGoesBelowZero() throws Exception {
		credit(30);
		String id = order(3, 80, "");
		OrderPayPage page = payPage(id, 80, 60, 0);
		((EditText) page.findViewById(R.id.input_order_fee)).setText("20");
		// Another order's payment takes 20 from the 30 in the account while the page still shows
		// the old balance, leaving 10.
		result("order/payOrder?customerId=" + uid + "&orderId=" + order(3, 20, "") + "&acntPay=20&tradeStatus=0");
		page.findViewById(R.id.order_pay_btn).performClick(); // 20 of a balance now 10
		toast("余额不足");
		assertFalse(page.isFinishing());
		// The refused payment changes neither the balance nor the order.
		assertEquals(10, server.state().user(uid).balance);
		assertEquals(0, server.state().order(id).payState);
	}

	/** The order's payment trades at the server, oldest first. */
	@SuppressWarnings("unchecked")
	private List<State.Trade> trades(String orderId) {
		Map<String, State.Trade> all;
		try {
			// The server state's private trades map is read by reflection.
			Field field = State.class.getDeclaredField("trades");
			field.setAccessible(true);
			all = (Map<String, State.Trade>) field.get(server.state());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		List<State.Trade> list = new ArrayList<>();
		for (State.Trade t : all.values())
			if (orderId.equals(t.orderId))
				list.add(t);
		// Sorting by tradeNo gives the order the trades were made in, which the tests index by.
		list.sort(Comparator.comparing(t -> t.tradeNo));
		return list;
	}
}
