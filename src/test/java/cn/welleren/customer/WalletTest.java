/*
 * Robolectric tests of the wallet screens reached from the account tab: coupons, picking a coupon
 * for a booking, invoices, balance and recharge. setUp logs in as MOBILE, and tests seed data with
 * server.call on the app's own paths and on extra standin/ paths, checking each reply with
 * assertOk. Screens are opened through tap and followed with AppRunner.next, or with follow when
 * the controller is needed. Paging is judged by dialogs: scrollToEnd and dragAtTheEnd count
 * ShadowDialog.getShownDialogs() before and after and treat each new dialog as a page request.
 * Results are checked on screen and in server.state(). Where a test replaces a reply through
 * server.files or server.route, it restores it in finally.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.failsWithError;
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
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.center.coupons.CouponsActivity;
import cn.welleren.customer.module.center.invoice.AddInvoiceActivity;
import cn.welleren.customer.module.center.invoice.InvoiceActivity;
import cn.welleren.customer.module.center.recharge.RechargeActivity;
import cn.welleren.customer.module.center.recharge.RechargeMsgActivity;
import cn.welleren.server.State;
import cn.welleren.server.StandInServer;

/** The wallet from the account tab: coupons, choosing a coupon, invoices, balance and recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * setUp logs in with this number; server.state().user(MOBILE) reads that account's invoices
	 * and balance.
	 */
	private static final String MOBILE = "13800000005";
	private StandInServer server;
	/**
	 * The customer id from the login reply, sent as customerId on every seeding call.
	 */
	private String userId;

	@Before
	public void setUp() {
		server = AppRunner.server();
		userId = AppRunner.logIn(server, MOBILE).userId;
	}

	// ---- coupons ----

	@Test
	public void couponsListByStatusPagesAndExplains() {
		issueCoupons(50); // 4 seeded + 50: a full first page, then a short one
		// tap opens the account tab and taps the coupons row; next follows the screen that tap
		// started.
		CouponsActivity coupons = AppRunner.next(tap(R.id.coupon_info_layout));
		ListView list = coupons.findViewById(R.id.coupons_list_item);
		List<String> shown = texts(coupons);
		assertTrue(shown.contains("优惠券为54张"));
		// The first page holds 50 rows, so the 54 coupons need a second page.
		assertEquals(50, list.getCount());
		// assertRow reads the status two texts after the name, so it depends on the row's text
		// order.
		assertRow(shown, "新用户专享券", "未使用");
		assertRow(shown, "周末用车券", "已使用");
		assertRow(shown, "春节优惠券", "已过期");

		assertTrue(scrollToEnd(list)); // page 2: the last 4
		idleUntil(() -> list.getCount() == 54);
		assertFalse(scrollToEnd(list)); // a short page was the last

		coupons.findViewById(R.id.sure_btn).performClick(); // 说明
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's own button must close it.
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFullLastPageOfCouponsEndsPaging() {
		issueCoupons(46); // 50 in all: the next page is empty
		CouponsActivity coupons = AppRunner.next(tap(R.id.coupon_info_layout));
		ListView list = coupons.findViewById(R.id.coupons_list_item);
		// 50 rows fill a page, so reaching the end still asks for more; the empty reply adds
		// nothing, and the next scroll asks for no further page.
		assertTrue(scrollToEnd(list));
		idleFor(1000);
		assertEquals(50, list.getCount());
		assertFalse(scrollToEnd(list));
	}

	@Test
	public void aBookingFormGetsOnlyAnUnusedCoupon() {
		AppRunner.loadCities();
		IndexActivity index = AppRunner.start(IndexActivity.class);
		// The booking entry is tapped only once the session holds CITY_MODEL.
		idleUntil(() -> AppSession.getInstance().getObject("CITY_MODEL") != null);
		index.findViewById(R.id.send_airport_layout).performClick();
		Activity form = AppRunner.next(index);
		idleUntil(() -> texts(form).contains("优惠券4张,请使用"));
		idleFor(1100); // the form drops taps within a second of the last
		form.findViewById(R.id.coupons_layout).performClick();
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// The coupon list is built from the captured for-result intent, so its result can be
		// handed back to the form below.
		Activity use = AppRunner.start(request.intent);
		ListView list = use.findViewById(R.id.use_listview);
		// Only two coupons are offered, fewer than the four counted on the form.
		assertTrue(texts(use).contains("优惠券为2张"));
		assertEquals(2, list.getCount());
		// Row 1 is picked; the screen closes with result code 600 and the coupon in the
		// coupons_bean extra.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(use.isFinishing());
		assertEquals(600, shadowOf(use).getResultCode());
		Coupon picked = (Coupon) shadowOf(use).getResultIntent().getSerializableExtra("coupons_bean");
		assertEquals("接送机优惠券", picked.name);
		assertEquals(1, picked.status);
		// The two activities were built apart, so the result is delivered to the form by hand.
		shadowOf(form).receiveResult(request.intent, 600, shadowOf(use).getResultIntent());
		assertTrue(texts(form).contains("优惠券金额:10元"));
	}

	// ---- invoices ----

	@Test
	public void invoicesShowBillableAmountPagesAndDetail() throws Exception {
		paidOrder(3000);
		// 51 invoices of 50 are one more than a page of 50; with 3000 billable they leave 450.
		for (int i = 1; i <= 51; i++)
			assertOk(server.call("invoice/addInvoice?customerId=" + userId + "&name=Invoice" + i
					+ "&money=50&receiver=Li&receiverTel=13900000001&address=Road" + i + "&zipCode=100000"));
		InvoiceActivity invoices = AppRunner.next(tap(R.id.invoice_info_layout));
		ListView list = invoices.findViewById(R.id.invoice_list);
		idleUntil(() -> list.getCount() == 50);
		assertEquals("450", text(invoices, R.id.invoice_money)); // 3000 - 51 × 50
		assertTrue(texts(invoices).contains("Invoice51")); // newest first

		assertTrue(scrollToEnd(list));
		idleUntil(() -> list.getCount() == 51);
		assertFalse(scrollToEnd(list));

		// Row 0 is the newest invoice, Invoice51; its detail screen is read-only, with the title
		// disabled and submit gone.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = AppRunner.next(invoices);
		List<String> shown = texts(detail);
		assertTrue(shown.containsAll(List.of("Invoice51", "50", "Li", "13900000001", "Road51", "100000")));
		assertFalse(detail.findViewById(R.id.title_layout).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void aDragAtTheEndOfAListLoadsItsNextPageOnce() throws Exception {
		paidOrder(3000);
		for (int i = 1; i <= 51; i++)
			assertOk(server.call("invoice/addInvoice?customerId=" + userId + "&name=Invoice" + i
					+ "&money=50&receiver=Li&receiverTel=13900000001&address=Road&zipCode=100000"));
		InvoiceActivity invoices = AppRunner.next(tap(R.id.invoice_info_layout));
		ListView list = invoices.findViewById(R.id.invoice_list);
		idleUntil(() -> list.getCount() == 50);
		// One drag at the end must start exactly one page request.
		assertEquals(1, dragAtTheEnd(list));
		idleUntil(() -> list.getCount() == 51);
		// Waiting another second proves the page was appended once: the count stays at 51, not 52.
		idleFor(1000);
		assertEquals(51, list.getCount());

		issueCoupons(50); // 54 coupons: a second page of 4
		CouponsActivity coupons = AppRunner.next(tap(R.id.coupon_info_layout));
		ListView couponList = coupons.findViewById(R.id.coupons_list_item);
		// The same drag on the coupon list also asks for its second page once.
		assertEquals(1, dragAtTheEnd(couponList));
		idleUntil(() -> couponList.getCount() == 54);
		idleFor(1000);
		assertEquals(54, couponList.getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anInvoiceWithoutAReceiverIsListed() throws Exception {
		paidOrder(100);
		assertOk(server.call("invoice/addInvoice?customerId=" + userId
				+ "&name=某某公司&money=60&receiver=Li&receiverTel=13900000001&address=Road&zipCode=100000"));
		// The original handler is kept so the replacement can delegate to it and finally can put
		// it back.
		StandInServer.Handler list = server.routes.get("invoice/getInvoiceList");
		server.route("invoice/getInvoiceList", r -> { // an invoice picked up in person has no receiver
			Map<String, Object> page = (Map<String, Object>) list.handle(r);
			for (Map<String, Object> invoice : (List<Map<String, Object>>) page.get("list"))
				invoice.remove("receiver");
			return page;
		});
		try {
			InvoiceActivity invoices = AppRunner.next(tap(R.id.invoice_info_layout));
			// 100 billable less the 60 invoice leaves 40.
			idleUntil(() -> "40".equals(text(invoices, R.id.invoice_money)));
			assertEquals(1, ((ListView) invoices.findViewById(R.id.invoice_list)).getCount());
			assertTrue(texts(invoices).containsAll(List.of("某某公司", "￥60")));
		} finally {
			server.route("invoice/getInvoiceList", list);
		}
	}

	@Test
	public void anAddedInvoiceShowsOnReturn() throws Exception {
		paidOrder(2700);
		// follow keeps the controller so the list can be paused while the add screen runs and
		// resumed as on return.
		ActivityController<InvoiceActivity> controller = follow(tap(R.id.invoice_info_layout));
		InvoiceActivity invoices = controller.get();
		// With no invoices, all 2700 are billable and the empty list has already reached its end.
		idleUntil(() -> "2700".equals(text(invoices, R.id.invoice_money)));
		// the empty list has reached its end; 50 more come from elsewhere, so the add makes 51
		for (int i = 1; i <= 50; i++)
			assertOk(server.call("invoice/addInvoice?customerId=" + userId + "&name=Invoice" + i
					+ "&money=50&receiver=Li&receiverTel=13900000001&address=Road&zipCode=100000"));
		invoices.findViewById(R.id.invoice_btn).performClick();
		// Pausing the list before the add screen mirrors leaving it.
		controller.pause();
		Activity add = AppRunner.next(invoices);
		fillInvoice(add, "100", "13900000001");
		add.findViewById(R.id.submit_btn).performClick();
		idleUntil(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// 50 invoices seeded meanwhile plus the one added make 51.
		assertEquals(51, server.state().user(MOBILE).invoices.size());

		controller.resume();
		ListView list = invoices.findViewById(R.id.invoice_list);
		idleUntil(() -> list.getCount() == 50);
		// 2700 less 50 × 50 seeded and the 100 added leaves 100.
		assertEquals("100", text(invoices, R.id.invoice_money));
		assertTrue(texts(invoices).containsAll(List.of("某某公司", "张三", "￥100")));
		assertTrue(scrollToEnd(list)); // the list restarted from page 1, not at its end
		idleUntil(() -> list.getCount() == 51);
	}

	@Test
	public void invoiceAmountStaysWithinItsBounds() throws Exception {
		paidOrder(100);
		InvoiceActivity invoices = AppRunner.next(tap(R.id.invoice_info_layout));
		// The whole 100 from paidOrder is billable.
		idleUntil(() -> "100".equals(text(invoices, R.id.invoice_money)));
		invoices.findViewById(R.id.invoice_btn).performClick();
		Activity add = AppRunner.next(invoices);
		// Each row holds an amount, a phone and the expected toast: 49 under the minimum, 101 over
		// the 100 billable, "5O" with a letter O, and a seven-digit phone.
		String[][] refused = { { "49", "13900000001", " 发票金额至少为50" },
				{ "101", "13900000001", "可供开票的余额不足101元" }, { "5O", "13900000001", "请输入合法的数字" },
				{ "100", "1390000", "手机格式输入错误" } };
		// None of these is stored: at the end the server holds only the one invoice added below.
		for (String[] c : refused) {
			fillInvoice(add, c[0], c[1]);
			add.findViewById(R.id.submit_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// meanwhile 60 of the 100 were invoiced elsewhere: the server holds the bound
		assertOk(server.call("invoice/addInvoice?customerId=" + userId
				+ "&name=Other&money=60&receiver=Li&receiverTel=13900000001&address=Road&zipCode=100000"));
		// The screen still allows 100, but the server now has only 40 billable, so the server
		// refuses and the screen stays open.
		fillInvoice(add, "100", "13900000001");
		add.findViewById(R.id.submit_btn).performClick();
		idleUntil(() -> "开票金额不能超过可开票金额40元".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(1, server.state().user(MOBILE).invoices.size());
	}

	// ---- balance and recharge ----

	@Test
	public void anUnpaidAlipayRechargeLeavesTheBalance() throws Exception {
		RechargeActivity recharge = AppRunner.next(tap(R.id.recharge_info_layout));
		// The balance starts at 0 for a fresh login.
		assertEquals("0元", text(recharge, R.id.account_tv));
		// an earlier recharge's payment notice arrives while the screen is open
		server.state().payTrade(result(server.call("recharge/createRecharge?customerId=" + userId + "&money=100")));

		// click finds the preset amount by its label text.
		click(recharge, "150元");
		recharge.findViewById(R.id.recharge_btn).performClick();
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.makesure_layout).getVisibility());
		assertEquals("本次充值金额为150元!", text(recharge, R.id.msg_layout));
		recharge.findViewById(R.id.okay_btn).performClick(); // 支付宝充值
		// Once the payment attempt ends, the screen reloads the balance and shows the earlier paid
		// 100, not the 150.
		idleUntil(() -> "100元".equals(text(recharge, R.id.account_tv)));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, recharge.findViewById(R.id.makesure_layout).getVisibility());
		// The 150 trade exists on the server but is unpaid, and the balance stays 100.
		State.Trade trade = rechargeTrade(150);
		assertFalse(trade.paid);
		assertEquals(100, server.state().user(MOBILE).balance);
	}

	@Test
	public void aTypedAmountIsCheckedAndWinsOverAPreset() throws Exception {
		RechargeActivity recharge = AppRunner.next(tap(R.id.recharge_info_layout));
		EditText amount = recharge.findViewById(R.id.input_money_ed);
		recharge.findViewById(R.id.recharge_btn).performClick();
		// With nothing chosen or typed, the recharge is refused.
		assertEquals("请选择或者输入充值金额", ShadowToast.getTextOfLatestToast());
		click(recharge, "200元");
		// A bad typed amount is refused even though the 200 preset is chosen, and the confirmation
		// stays hidden.
		amount.setText("12a");
		recharge.findViewById(R.id.recharge_btn).performClick();
		assertEquals("请输入合法的数字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, recharge.findViewById(R.id.makesure_layout).getVisibility());
		amount.setText("0080");
		// The field drops leading zeros, so "0080" reads back as "80".
		assertEquals("80", amount.getText().toString());
		recharge.findViewById(R.id.recharge_btn).performClick();
		// The typed 80 wins over the 200 preset.
		assertEquals("本次充值金额为80元!", text(recharge, R.id.msg_layout));
		recharge.findViewById(R.id.close_btn).performClick();
		assertEquals(View.GONE, recharge.findViewById(R.id.makesure_layout).getVisibility());
		// Closing the confirmation creates no trade.
		assertNull(rechargeTrade(80));
	}

	@Test
	public void rechargeMessageSaysWhatItsFlagSays() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeMsgActivity.class);
		// The first launch gets a copy of the intent, so putting flag 0 on the original later does
		// not change it.
		Activity ok = AppRunner.start(new Intent(intent).putExtra("flag", 1));
		assertTrue(texts(ok).containsAll(List.of("充值成功", "恭喜!", "充值成功!")));
		Activity failed = AppRunner.start(intent.putExtra("flag", 0));
		assertTrue(texts(failed).containsAll(List.of("充值失败", "抱歉!", "充值失败!")));
		failed.findViewById(R.id.to_charge_btn).performClick();
		assertTrue(failed.isFinishing());
	}

	@Test
	public void anEmptyReplyIsNoSuccess() throws Exception {
		paidOrder(100);
		// Four paths are answered with an empty body while the screens below are used.
		String[] paths = { "getBalance", "coupon/getCouponList", "invoice/getInvoiceList", "invoice/addInvoice" };
		for (String path : paths)
			server.files.put(path, new byte[0]); // the server answers with nothing
		try {
			IndexActivity index = AppRunner.start(IndexActivity.class);
			index.findViewById(R.id.center_layout).performClick();
			idleFor(500);
			failsWithError(() -> index.findViewById(R.id.recharge_info_layout).performClick());
			failsWithError(() -> index.findViewById(R.id.coupon_info_layout).performClick());
			// Neither the recharge row nor the coupon row starts a screen; the invoice row does,
			// and following it is what fails.
			assertNull(shadowOf(index).getNextStartedActivity());
			index.findViewById(R.id.invoice_info_layout).performClick();
			failsWithError(() -> AppRunner.next(index));
			// AddInvoiceActivity is started directly with 100 billable, since the invoice list
			// could not open.
			Activity add = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), AddInvoiceActivity.class)
					.putExtra("money", 100));
			fillInvoice(add, "100", "13900000001");
			failsWithError(() -> add.findViewById(R.id.submit_btn).performClick());
			assertFalse(add.isFinishing());
		} finally {
			for (String path : paths)
				server.files.remove(path);
		}
		// With the replies restored, recharge works up to createRecharge, which is then emptied
		// alone.
		RechargeActivity recharge = AppRunner.next(tap(R.id.recharge_info_layout));
		click(recharge, "150元");
		recharge.findViewById(R.id.recharge_btn).performClick();
		server.files.put("recharge/createRecharge", new byte[0]);
		try {
			failsWithError(() -> recharge.findViewById(R.id.okay_btn).performClick());
		} finally {
			server.files.remove("recharge/createRecharge");
		}
	}

	// ---- helpers ----

	/** The account tab of the main screen; a tap on one of its rows. */
	private static IndexActivity tap(int row) {
		// Each call starts a new IndexActivity.
		IndexActivity index = AppRunner.start(IndexActivity.class);
		index.findViewById(R.id.center_layout).performClick();
		// The pause lets the account tab show before its row is tapped.
		idleFor(500);
		index.findViewById(row).performClick();
		return index;
	}

	/** Like AppRunner.next, keeping the controller (to pause and resume the screen). */
	private static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		// The array cell lets the lambda keep the intent it polls for.
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
		// setup() runs the activity through create, start and resume so it is on screen.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** Scrolls the list to its last row as a fling would; true when that asked for another page. */
	private static boolean scrollToEnd(ListView list) {
		// Starting from row 0 makes the smooth scroll cross the whole list as a fling would; 2000
		// ms covers the scroll and the reply.
		list.setSelection(0);
		idleFor(100);
		// The dialog count is taken just before the scroll, so only dialogs shown by the scroll
		// count.
		int shown = ShadowDialog.getShownDialogs().size();
		list.smoothScrollToPosition(list.getCount() - 1);
		idleFor(2000);
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	/**
	 * A finger on a list scrolled to its end drags it up and lets go fast, as a user pulls for
	 * more; answers how many page requests that started.
	 */
	private static int dragAtTheEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		int shown = ShadowDialog.getShownDialogs().size();
		long t = SystemClock.uptimeMillis();
		// The finger goes from three quarters to a quarter of the height: with a height of 800,
		// from 600 up to 200, in five moves 10 ms apart and released at 60 ms.
		int x = list.getWidth() / 2, from = list.getHeight() * 3 / 4, to = list.getHeight() / 4;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
		idleFor(2000);
		// Each dialog shown since the drag counts as one page request.
		return ShadowDialog.getShownDialogs().size() - shown;
	}

	/** The status shown in the row of the named coupon. */
	private static void assertRow(List<String> shown, String name, String status) {
		int i = shown.indexOf(name);
		assertTrue(name, i >= 0);
		// The status is expected two texts after the name in the row.
		assertEquals(name, status, shown.get(i + 2));
	}

	private static void click(Activity activity, String label) {
		clickIn(activity.getWindow().getDecorView(), label);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the label; it clicks only that
	 * one and answers false when none matches.
	 */
	private static boolean clickIn(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view.performClick();
		if (view instanceof android.view.ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++)
				if (clickIn(g.getChildAt(i), label))
					return true;
		return false;
	}

	/**
	 * Every field except amount and phone is fixed, so each test varies only what it checks.
	 */
	private static void fillInvoice(Activity add, String money, String phone) {
		((EditText) add.findViewById(R.id.title_layout)).setText("某某公司");
		((EditText) add.findViewById(R.id.money_layout)).setText(money);
		((EditText) add.findViewById(R.id.name_layout)).setText("张三");
		((EditText) add.findViewById(R.id.mobile_layout)).setText(phone);
		((EditText) add.findViewById(R.id.address_layout)).setText("北京市朝阳区某路1号");
		((EditText) add.findViewById(R.id.code_layout)).setText("100020");
	}

	private void issueCoupons(int n) {
		for (int i = 0; i < n; i++)
			assertOk(server.call("standin/issueCoupon?customerId=" + userId + "&name=C" + i + "&money=5&days=10"));
	}

	/** An order made, accepted, finished and paid in cash at the server: fee yuan become billable. */
	private void paidOrder(int fee) throws JSONException {
		// totalFee is set at creation, but the fee given at finish and paid as cashPay is what
		// becomes billable.
		String orderId = new JSONObject(server.call("order/createOrder?customerId=" + userId
				+ "&serverType=3&startAddress=A&endAddress=B&totalFee=10000")).getJSONObject("result")
				.getString("orderId");
		assertOk(server.call("standin/acceptOrder?orderId=" + orderId));
		assertOk(server.call("standin/finishOrder?orderId=" + orderId + "&fee=" + fee));
		assertOk(server.call("order/payOrder?customerId=" + userId + "&orderId=" + orderId
				+ "&tradeStatus=2&cashPay=" + fee));
	}

	/** The user's recharge trade of that amount, or null. */
	private State.Trade rechargeTrade(int money) {
		// trades is read by reflection; a recharge trade is one with no orderId.
		Map<String, State.Trade> trades = ReflectionHelpers.getField(server.state(), "trades");
		for (State.Trade t : trades.values())
			if (t.orderId == null && t.userId.equals(userId) && t.money == money)
				return t;
		return null;
	}

	private static String result(String reply) throws JSONException {
		JSONObject json = new JSONObject(reply);
		// Code 200 means success, and the reply is the assertion message so a failure shows it.
		assertEquals(reply, 200, json.getInt("code"));
		return json.getString("result");
	}

	private static void assertOk(String reply) {
		try {
			// A reply that is not JSON becomes an AssertionError, so callers need not handle
			// JSONException.
			result(reply);
		} catch (JSONException e) {
			throw new AssertionError(reply, e);
		}
	}
}
