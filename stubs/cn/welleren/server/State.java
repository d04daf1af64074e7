// Stand-in backend (see StandInServer): the in-memory data of the server that stands in for the
// car-hire backend: SMS codes, users with their contacts, addresses, coupons and invoices, orders
// and payment trades. Tests read it through the accessors at the end.
package cn.welleren.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welleren.server.StandInServer.Reply;

/**
 * 服务器内存数据.
 */
public final class State {
	static final long DAY = 24L * 3600 * 1000;
	/** An SMS code is good for this long. */
	static final long CODE_LIFE = 10 * 60 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** One customer. balance is whole yuan. */
	public static final class User {
		public String id, mobile, password, deviceNo, nickname = "", realName = "", email = "", avatar = "";
		public int gender, credit = 100, grade = 1, status = 1, balance;
		/** The push ids of the device of the last code login (the channel the backend pushes to). */
		public String pushUserId, channelId;
		public final List<Map<String, Object>> contacts = new ArrayList<>(), addresses = new ArrayList<>(),
				coupons = new ArrayList<>(), invoices = new ArrayList<>();

		Map<String, Object> toMap() {
			return map("id", id, "mobile", mobile, "nickname", nickname, "realName", realName, "gender", gender,
					"email", email, "avatar", avatar, "credit", credit, "grade", grade, "status", status,
					"money", String.valueOf(balance), "deviceNo", deviceNo);
		}
	}

	/** A payment trade: a recharge (orderId null) or the online part of an order payment. */
	public static final class Trade {
		public String tradeNo, userId, orderId, couponId;
		public int money, acntPay;
		public boolean paid;
	}

	final Map<String, User> usersById = new HashMap<>(), usersByMobile = new HashMap<>(), deviceOwners = new HashMap<>();
	/** type + ":" + mobile → {code, issued ms}. */
	final Map<String, Object[]> codes = new HashMap<>();
	final Map<String, String> lastCodes = new HashMap<>();
	final Map<String, OrderRoutes.Order> orders = new LinkedHashMap<>();
	final Map<String, Trade> trades = new HashMap<>();
	private long seq = 1000;

	String nextId() {
		return String.valueOf(++seq);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String stamp(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static boolean validMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Issues a fresh 6-digit code; the SMS gateway is this log line. */
	String issueCode(String mobile, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(type + ":" + mobile, new Object[] { code, System.currentTimeMillis() });
		lastCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": your code is " + code);
		return code;
	}

	/** True when code is the last one issued to mobile for the type and still fresh; it is used up. */
	boolean useCode(String mobile, String type, String code) {
		Object[] c = codes.get(type + ":" + mobile);
		if (c == null || code == null || !c[0].equals(code) || System.currentTimeMillis() - (Long) c[1] > CODE_LIFE)
			return false;
		codes.remove(type + ":" + mobile);
		return true;
	}

	/** A new customer: no money, a few coupons (usable, used, expired). */
	User newUser(String mobile) {
		User u = new User();
		u.id = nextId();
		u.mobile = mobile;
		u.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
		long now = System.currentTimeMillis();
		u.coupons.add(coupon("新用户专享券", 20, 1, now + 30 * DAY, 0));
		u.coupons.add(coupon("接送机优惠券", 10, 1, now + 60 * DAY, 0));
		u.coupons.add(coupon("周末用车券", 15, 2, now + 10 * DAY, now - 3 * DAY));
		u.coupons.add(coupon("春节优惠券", 30, 3, now - 5 * DAY, 0));
		usersById.put(u.id, u);
		usersByMobile.put(mobile, u);
		return u;
	}

	private Map<String, Object> coupon(String name, int money, int status, long validate, long useTime) {
		return map("id", nextId(), "name", name, "money", money, "status", status, "validate", validate, "useTime",
				useTime);
	}

	/** Every login binds a new device number; the older device then gets 999. */
	void newDevice(User u) {
		u.deviceNo = "D" + stamp("yyyyMMddHHmmss") + nextId();
		deviceOwners.put(u.deviceNo, u);
	}

	/**
	 * 999 when the request's deviceNo is not the current one of its user (found by customerId,
	 * mobile, the order's owner, or the user the device number was issued to).
	 */
	void checkDevice(Request r) throws Reply {
		String device = r.str("deviceNo");
		if (device == null)
			return;
		User u = usersById.get(r.str("customerId"));
		if (u == null)
			u = usersByMobile.get(r.str("mobile"));
		OrderRoutes.Order o = orders.get(r.str("orderId"));
		if (u == null && o != null)
			u = usersById.get(o.customerId);
		if (u == null)
			u = deviceOwners.get(device);
		if (u != null && !device.equals(u.deviceNo))
			throw new Reply(999, "您的账号已在其他设备登录,请重新登录");
	}

	/** Coupons past their validity read as expired (3). */
	List<Map<String, Object>> coupons(User u) {
		for (Map<String, Object> c : u.coupons)
			if ((Integer) c.get("status") == 1 && (Long) c.get("validate") < System.currentTimeMillis())
				c.put("status", 3);
		return u.coupons;
	}

	/** The user's coupon if it can be used now, else an error. */
	Map<String, Object> usableCoupon(User u, String couponId) throws Reply {
		for (Map<String, Object> c : coupons(u))
			if (c.get("id").equals(couponId) && (Integer) c.get("status") == 1)
				return c;
		throw new Reply(400, "优惠券不可用");
	}

	Trade newTrade(User u, String orderId, int money) {
		Trade t = new Trade();
		t.tradeNo = "T" + stamp("yyyyMMddHHmmss") + nextId();
		t.userId = u.id;
		t.orderId = orderId;
		t.money = money;
		trades.put(t.tradeNo, t);
		return t;
	}

	/** Billable invoice amount: the fees of the user's paid orders minus what was invoiced. */
	int billable(User u) {
		int sum = 0;
		for (OrderRoutes.Order o : orders.values())
			if (o.customerId.equals(u.id) && o.payState == 1)
				sum += o.fee;
		for (Map<String, Object> i : u.invoices)
			sum -= (Integer) i.get("money");
		return sum;
	}

	// ---- accessors for tests ----

	/** The last SMS code sent to the mobile (of any type), or null. */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** The user with this mobile or id, or null. */
	public synchronized User user(String mobileOrId) {
		User u = usersByMobile.get(mobileOrId);
		return u != null ? u : usersById.get(mobileOrId);
	}

	public synchronized OrderRoutes.Order order(String orderId) {
		return orders.get(orderId);
	}

	public synchronized Trade trade(String tradeNo) {
		return trades.get(tradeNo);
	}

	/**
	 * The payment platform's notice that a trade was paid; only a test calls it (the stand-in
	 * payers never pay). A recharge credits the balance; an order trade settles the order.
	 */
	public synchronized void payTrade(String tradeNo) throws Reply {
		Trade t = trades.get(tradeNo);
		if (t == null || t.paid)
			throw new Reply(400, "交易不存在或已支付");
		User u = usersById.get(t.userId);
		if (t.orderId == null)
			u.balance += t.money;
		else
			OrderRoutes.settle(this, u, orders.get(t.orderId), t.couponId, t.acntPay, t.money);
		t.paid = true;
	}
}
