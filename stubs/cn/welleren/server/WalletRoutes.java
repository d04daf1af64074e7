// Stand-in backend (see StandInServer): the wallet paths of the server that stands in for the
// car-hire backend: balance, coupons, invoices and recharges. A recharge is stored unpaid and
// credits nothing until a payment notice arrives (none does; only a test's State.payTrade).
package cn.welleren.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.welleren.server.StandInServer.Reply;

import static cn.welleren.server.State.map;

/**
 * 钱包接口: getBalance, coupon/getCouponList, invoice/getInvoiceList, invoice/addInvoice,
 * recharge/createRecharge; stand-in only: standin/issueCoupon (the operator's side, e.g. a promotion).
 */
final class WalletRoutes {

	private WalletRoutes() {
	}

	/** One page (pageIndex from 1, pageSize default 10) of the list. */
	static <T> List<T> page(Request r, List<T> all) {
		int size = Math.max(1, r.integer("pageSize", 10));
		int from = Math.max(0, (r.integer("pageIndex", 1) - 1) * size);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static void register(StandInServer s) {
		s.route("getBalance", r -> r.user().balance);
		// status (optional, -1 all): 1 usable, 2 used, 3 expired
		s.route("coupon/getCouponList", r -> {
			int status = r.integer("status", -1);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : r.state.coupons(r.user()))
				if (status == -1 || (Integer) c.get("status") == status)
					list.add(c);
			return map("total", list.size(), "list", page(r, list));
		});
		// name, money (yuan), days (valid for, from now): a usable coupon for the customer
		s.route("standin/issueCoupon", r -> {
			State.User u = r.user();
			int money = r.integer("money", 0), days = r.integer("days", 30);
			if (money <= 0 || days <= 0)
				throw new Reply(400, "优惠券金额和有效期须大于0");
			Map<String, Object> c = map("id", r.state.nextId(), "name", r.need("name", "请输入优惠券名称"), "money",
					money, "status", 1, "validate", System.currentTimeMillis() + days * State.DAY, "useTime", 0L);
			u.coupons.add(c);
			return c.get("id");
		});
		s.route("invoice/getInvoiceList", r -> {
			State.User u = r.user();
			List<Map<String, Object>> newest = new ArrayList<>(u.invoices);
			java.util.Collections.reverse(newest);
			return map("money", r.state.billable(u), "list", page(r, newest));
		});
		s.route("invoice/addInvoice", r -> {
			State.User u = r.user();
			int money = r.integer("money", 0);
			if (money < 50)
				throw new Reply(400, "开票金额不能少于50元");
			if (money > r.state.billable(u))
				throw new Reply(400, "开票金额不能超过可开票金额" + r.state.billable(u) + "元");
			u.invoices.add(map("name", r.need("name", "请输入发票抬头"), "serviceType", r.integer("serviceType", 1),
					"money", money, "receiver", r.need("receiver", "请输入收件人"), "receiverTel",
					r.need("receiverTel", "请输入收件人电话"), "address", r.need("address", "请输入邮寄地址"),
					"zipCode", r.str("zipCode") == null ? "" : r.str("zipCode"), "createTime",
					System.currentTimeMillis()));
			return null;
		});
		s.route("recharge/createRecharge", r -> {
			State.User u = r.user();
			int money = r.integer("money", 0);
			if (money <= 0)
				throw new Reply(400, "请输入正确的充值金额");
			return r.state.newTrade(u, null, money).tradeNo;
		});
	}
}
