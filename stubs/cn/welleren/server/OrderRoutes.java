// Stand-in backend (see StandInServer): the order paths of the server that stands in for the
// car-hire backend, and the stand-in-only driver-side paths (standin/*) that tries and tests call
// to accept, bid for, start and finish a trip.
package cn.welleren.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.welleren.server.StandInServer.Reply;

import static cn.welleren.server.State.map;

/**
 * 订单接口. state: 0 等待派车, 1 已派车, 2 派车失败(超时), 3 已取消; orderStatus 同 OrderText:
 * 1 等待确认, 2 等待派车, 3 等待服务, 4 已就位, 5 服务中, 6 服务完成, 7 取消, 8 已报单.
 */
public final class OrderRoutes {

	private OrderRoutes() {
	}

	/** One order. Fees ending in Fen are in fen (as sent by the app); fee and coupPay are yuan. */
	public static final class Order {
		public String id, orderNo, customerId, passenger, contactTel, origin, destination, carType, flightNo,
				couponId, location;
		public int serviceType, distance, duration, mileage, minute, priceFen, perKmFen, perMinFen, predictFen,
				nightFen;
		public int state, orderStatus = 1, payState, commentStatus = 1, score, seconds, fee, coupPay, paidMoney;
		public long serviceTime, createTime;
		/** When a driver took the order: the customer's seconds to confirm run from then. */
		long acceptTime;
		/** How many of the bids the customer's app has been handed. */
		int bidsSent;
		public String driverName = "", driverMobile = "", carPlateNumber = "", carBrand = "";
		public final List<Map<String, Object>> bids = new ArrayList<>();
		/** The fees the driver reports at the trip's end (yuan, as named in EXTRA_FEES); fee includes them. */
		final int[] extraFees = new int[EXTRA_FEES.length];

		/** A waiting order left past its seconds has failed. */
		void refresh() {
			if (state == 0 && System.currentTimeMillis() > createTime + seconds * 1000L) {
				state = 2;
				orderStatus = 7;
			}
		}

		boolean finished() {
			return orderStatus == 6 || orderStatus == 8;
		}

		/** The trip's fee once finished, else the estimate. */
		String totalFee() {
			return finished() ? fen(fee * 100) : fen(predictFen);
		}

		Map<String, Object> brief() {
			return map("id", id, "serviceType", SERVICE_NAMES[serviceType], "serviceTime", serviceTime,
					"totalFee", totalFee(), "orderStatus", orderStatus, "commentStatus", commentStatus, "score", score);
		}

		Map<String, Object> detail() {
			Map<String, Object> m = brief();
			m.putAll(map("orderNo", orderNo, "carType", carType, "driverName", driverName, "driverMobile", driverMobile,
					"passenger", passenger, "contactTel", contactTel, "flightNo", flightNo, "duration", duration,
					"distance", distance, "origin", origin, "destination", destination, "payState", payState,
					"payableMoney", finished() ? fen(Math.max(0, fee - coupPay) * 100) : "",
					"predictTotalFee", fen(predictFen), "price", fen(priceFen), "minute", minute, "mileage", mileage,
					"perMinPrice", fen(perMinFen), "perMileagePrice", fen(perKmFen),
					"overKmFee", fen(finished() ? Math.max(0, distance - mileage) * perKmFen : 0),
					"overtimeFee", fen(finished() ? Math.max(0, duration - minute) * perMinFen : 0),
					"nightServiceFee", fen(nightFen), "coupPay", coupPay, "paidMoney", paidMoney));
			for (int i = 0; i < EXTRA_FEES.length; i++)
				m.put(EXTRA_FEES[i], fen(extraFees[i] * 100));
			return m;
		}
	}

	/** The fees a driver may report with standin/finishOrder, by the names of the order detail. */
	static final String[] EXTRA_FEES = { "parkFee", "airportServiceFee", "deadheadFee", "roadBridgeFee", "otherFee" };

	/** The service type names of the app's util.OrderText, 1-7. */
	static final String[] SERVICE_NAMES = { "--", "接机/火车", "送机/火车", "预约租车", "半日租", "日租", "单程", "往返程" };

	/** Fen as yuan text with two decimals, e.g. 5450 → "54.50". */
	static String fen(int fen) {
		return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	private static Order owned(Request r) throws Reply {
		Order o = r.state.orders.get(r.str("orderId"));
		if (o == null)
			throw new Reply(404, "订单不存在");
		if (r.str("customerId") != null && !o.customerId.equals(r.str("customerId")))
			throw new Reply(403, "无权操作该订单");
		o.refresh();
		return o;
	}

	private static Order waiting(Request r) throws Reply {
		Order o = owned(r);
		if (o.state != 0)
			throw new Reply(404, "订单已不在等待派车状态");
		return o;
	}

	private static void accept(Order o, Map<String, Object> d) {
		o.state = 1;
		o.orderStatus = 3;
		o.acceptTime = System.currentTimeMillis();
		o.driverName = (String) d.get("driverName");
		o.driverMobile = (String) d.get("driverMobile");
		o.carPlateNumber = (String) d.get("carPlateNumber");
		o.carBrand = (String) d.get("carBrand");
	}

	private static Map<String, Object> driver(Request r) {
		return map("driverId", r.state.nextId(), "driverName", or(r.str("driverName"), "王师傅"), "driverMobile",
				or(r.str("driverMobile"), "13900000000"), "carPlateNumber", or(r.str("carPlateNumber"), "京A12345"),
				"carBrand", or(r.str("carBrand"), "大众帕萨特"));
	}

	private static String or(String v, String def) {
		return v == null ? def : v;
	}

	private static List<Map<String, Object>> list(Request r, boolean ratedOnly) throws Reply {
		String uid = r.user().id;
		int status = r.integer("status", -1);
		List<Map<String, Object>> list = new ArrayList<>();
		List<Order> all = new ArrayList<>(r.state.orders.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Order o = all.get(i);
			o.refresh();
			if (o.customerId.equals(uid) && (status == -1 || o.orderStatus == status)
					&& (!ratedOnly || o.commentStatus != 1))
				list.add(o.brief());
		}
		return WalletRoutes.page(r, list);
	}

	/**
	 * Marks the order paid: the account part leaves the balance (never below zero), the coupon is
	 * used. With apply false it only checks that it could.
	 */
	static void settle(State st, State.User u, Order o, String couponId, int acntPay, int otherPay, boolean apply)
			throws Reply {
		if (o.payState == 1)
			throw new Reply(400, "订单已支付");
		if (!o.finished())
			throw new Reply(400, "订单尚未完成,不能支付");
		Map<String, Object> c = couponId == null ? null : st.usableCoupon(u, couponId);
		if (acntPay < 0 || otherPay < 0)
			throw new Reply(400, "支付金额不正确");
		if (acntPay > u.balance)
			throw new Reply(400, "余额不足");
		if (!apply)
			return;
		u.balance -= acntPay;
		if (c != null) {
			c.put("status", 2);
			c.put("useTime", System.currentTimeMillis());
			o.couponId = couponId;
			o.coupPay = (Integer) c.get("money");
		}
		o.paidMoney += acntPay + otherPay;
		o.payState = 1;
	}

	static void settle(State st, State.User u, Order o, String couponId, int acntPay, int otherPay) throws Reply {
		settle(st, u, o, couponId, acntPay, otherPay, true);
	}

	static void register(StandInServer s) {
		s.route("order/createOrder", r -> {
			State.User u = r.user();
			Order o = new Order();
			o.serviceType = r.integer("serverType", r.integer("serviceType", 0));
			if (o.serviceType < 1 || o.serviceType > 7)
				throw new Reply(400, "服务类型不正确");
			o.origin = r.str("startAddress", "startName", "originAddress", "originName");
			o.destination = r.str("endAddress", "endName", "destinationAddress", "destinationName");
			if (o.origin == null || o.destination == null)
				throw new Reply(400, "请选择上车和下车地点");
			String time = r.str("useTime", "serviceTime");
			try {
				o.serviceTime = time == null ? System.currentTimeMillis()
						: time.matches("\\d{10,}") ? Long.parseLong(time)
								: new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
			} catch (ParseException e) {
				throw new Reply(400, "用车时间格式不正确");
			}
			if (r.str("couponId") != null)
				o.coupPay = (Integer) r.state.usableCoupon(u, o.couponId = r.str("couponId")).get("money");
			o.customerId = u.id;
			o.passenger = or(r.str("contactName", "userName"), u.realName.isEmpty() ? u.nickname : u.realName);
			o.contactTel = or(r.str("contactMobile", "contactPhone", "userMobile", "userPhone"), u.mobile);
			o.carType = or(r.str("carTypeName"), "");
			o.flightNo = or(r.str("flightNo"), "");
			o.location = r.str("location");
			o.distance = r.integer("distance", 0);
			o.duration = r.integer("duration", 0);
			o.mileage = r.integer("mileage", r.integer("baseMileage", 0));
			o.minute = r.integer("minute", r.integer("hours", r.integer("baseHours", 0)) * 60);
			o.priceFen = r.integer("fixedPrice", r.integer("baseFee", 0));
			o.perKmFen = r.integer("perKilometerPrice", 0);
			o.perMinFen = r.integer("perMinPrice", r.integer("perHourPrice", 0) / 60);
			o.predictFen = r.integer("totalFee", 0);
			o.nightFen = r.integer("saleFlag", 0) == 1 ? r.integer("nightServiceFee", 0) : 0;
			o.id = r.state.nextId();
			o.orderNo = "WL" + State.stamp("yyyyMMdd") + o.id;
			o.createTime = System.currentTimeMillis();
			o.seconds = Integer.getInteger("standin.order.seconds", 120);
			r.state.orders.put(o.id, o);
			return map("orderId", o.id, "orderNo", o.orderNo);
		});
		// seconds: what is left of the wait for a driver, or once one took it, of the time to confirm
		s.route("order/getOrderState", r -> {
			Order o = owned(r);
			long left = ((o.state == 1 ? o.acceptTime : o.createTime) + o.seconds * 1000L - System.currentTimeMillis() + 999) / 1000;
			return map("orderId", o.id, "state", o.state, "seconds", o.state <= 1 ? Math.max(0, left) : 0,
					"driverName", o.driverName, "driverMobile", o.driverMobile, "carPlateNumber", o.carPlateNumber,
					"carBrand", o.carBrand, "orderTotalFee", String.valueOf(Math.round(o.predictFen / 100.0)),
					"avaiMoney", String.valueOf(r.state.usersById.get(o.customerId).balance));
		});
		// The drivers who bid for a waiting order since the last ask (the app adds them to its list);
		// with pageIndex, one page of all of them (oldest first).
		s.route("order/getBidDrivers", r -> {
			Order o = waiting(r);
			if (r.str("pageIndex") != null)
				return WalletRoutes.page(r, o.bids);
			List<Map<String, Object>> fresh = new ArrayList<>(o.bids.subList(o.bidsSent, o.bids.size()));
			o.bidsSent = o.bids.size();
			return fresh;
		});
		s.route("order/chooseDriver", r -> {
			Order o = waiting(r);
			for (Map<String, Object> d : o.bids)
				if (d.get("driverId").equals(r.str("driverId"))) {
					accept(o, d);
					return null;
				}
			throw new Reply(404, "该司机未参与抢单");
		});
		// Allowed until the trip starts (orderStatus 1-4); a cancelled order never reports state 1.
		s.route("order/cancelOrder", r -> {
			Order o = owned(r);
			if (o.orderStatus == 7)
				throw new Reply(400, "该订单已经取消");
			if (o.orderStatus > 4)
				throw new Reply(400, "行程已开始,不能取消订单");
			o.state = 3;
			o.orderStatus = 7;
			return null;
		});
		s.route("order/confirmOrder", r -> {
			Order o = owned(r);
			if (o.orderStatus < 1 || o.orderStatus > 4)
				throw new Reply(400, "订单已" + (o.orderStatus == 7 ? "取消" : "完成") + ",不能确认");
			if (o.orderStatus == 1)
				o.orderStatus = 2;
			return null;
		});
		s.route("order/getOrderDetail", r -> owned(r).detail());
		s.route("order/getOrderList", r -> list(r, false));
		s.route("order/getScoreOrders", r -> list(r, true));
		s.route("order/scoreOrder", r -> {
			Order o = owned(r);
			int score = r.integer("score", 0);
			if (!o.finished())
				throw new Reply(400, "订单尚未完成,不能评分");
			if (o.commentStatus != 1)
				throw new Reply(400, "该订单已经评分");
			if (score < 1 || score > 5)
				throw new Reply(400, "评分应为1-5分");
			o.commentStatus = 2;
			o.score = score;
			return null;
		});
		// tradeStatus 0 balance, 1 online (a pending trade; answers its tradeNo), 2 cash
		s.route("order/payOrder", r -> {
			State.User u = r.user();
			Order o = owned(r);
			String couponId = or(r.str("couponId"), o.couponId);
			int acnt = r.integer("acntPay", 0);
			switch (r.integer("tradeStatus", -1)) {
			case 0 -> settle(r.state, u, o, couponId, acnt, 0);
			case 2 -> settle(r.state, u, o, couponId, acnt, r.integer("cashPay", r.integer("elecPay", 0)));
			case 1 -> {
				int elec = r.integer("elecPay", 0);
				settle(r.state, u, o, couponId, acnt, elec, false);
				if (elec <= 0)
					throw new Reply(400, "在线支付金额不正确");
				State.Trade t = r.state.newTrade(u, o.id, elec);
				t.acntPay = acnt;
				t.couponId = couponId;
				return t.tradeNo;
			}
			default -> throw new Reply(400, "支付方式不正确");
			}
			return null;
		});
		// 1 paid, 2 not paid (the stand-in payers never pay a pending trade)
		s.route("order/getPayState", r -> {
			State.Trade t = r.state.trades.get(r.str("tradeNo"));
			if (t == null)
				throw new Reply(404, "交易不存在");
			return t.paid ? 1 : 2;
		});
		s.route("standin/acceptOrder", r -> {
			accept(waiting(r), driver(r));
			return null;
		});
		s.route("standin/bidOrder", r -> {
			Map<String, Object> d = driver(r);
			waiting(r).bids.add(d);
			return d.get("driverId");
		});
		s.route("standin/startOrder", r -> {
			Order o = owned(r);
			if (o.orderStatus < 2 || o.orderStatus > 4 || o.state != 1)
				throw new Reply(400, "订单未派车,不能开始服务");
			o.orderStatus = 5;
			return null;
		});
		// fee in yuan; optional actual distance (km) and duration (minutes), and the EXTRA_FEES in yuan,
		// which are added to the fee
		s.route("standin/finishOrder", r -> {
			Order o = owned(r);
			int fee = r.integer("fee", -1);
			if (o.state != 1 || o.orderStatus < 2 || o.orderStatus > 5)
				throw new Reply(400, "订单未在服务中,不能结束");
			if (fee < 0)
				throw new Reply(400, "请输入费用");
			o.fee = fee;
			for (int i = 0; i < EXTRA_FEES.length; i++)
				o.fee += o.extraFees[i] = r.integer(EXTRA_FEES[i], 0);
			o.distance = r.integer("distance", o.distance);
			o.duration = r.integer("duration", o.duration);
			o.orderStatus = 6;
			return null;
		});
		// The driver reports a finished order (报单): 6 → 8, the status whose list row offers rating.
		s.route("standin/reportOrder", r -> {
			Order o = owned(r);
			if (o.orderStatus != 6)
				throw new Reply(400, "订单未完成,不能报单");
			o.orderStatus = 8;
			return null;
		});
	}
}
