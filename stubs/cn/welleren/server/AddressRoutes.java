// Stand-in backend (see StandInServer): the passenger (contact) and common address paths of the
// server that stands in for the car-hire backend, kept per user.
package cn.welleren.server;

import java.util.List;
import java.util.Map;

import cn.welleren.server.StandInServer.Reply;

import static cn.welleren.server.State.map;

/**
 * 乘车人和常用地址接口: 带 id 保存为修改, 不带 id 为新增, 均返回 id.
 */
final class AddressRoutes {

	private AddressRoutes() {
	}

	static void register(StandInServer s) {
		s.route("contact/getContactList", r -> r.user().contacts);
		s.route("contact/saveContact", r -> {
			State.User u = r.user();
			String name = r.need("name", "请输入乘车人姓名");
			String mobile = r.str("mobile");
			if (!State.validMobile(mobile))
				throw new Reply(400, "请输入正确的手机号");
			return save(r, u.contacts, r.str("contactId", "id"), map("name", name, "mobile", mobile));
		});
		s.route("address/getAddressList", r -> r.user().addresses);
		s.route("address/saveAddress", r -> {
			State.User u = r.user();
			String address = r.need("address", "请输入地址");
			return save(r, u.addresses, r.str("addressId", "id"), map("address", address, "remark",
					r.str("remark") == null ? "" : r.str("remark"), "longtitude", r.decimal("longtitude"),
					"latitude", r.decimal("latitude"), "city", r.str("city") == null ? "" : r.str("city"),
					"district", r.str("district") == null ? "" : r.str("district")));
		});
	}

	/** Updates the entry with this id, or inserts a new one; answers the id. */
	private static String save(Request r, List<Map<String, Object>> list, String id, Map<String, Object> values)
			throws Reply {
		if (id != null) {
			for (Map<String, Object> e : list)
				if (e.get("id").equals(id)) {
					e.putAll(values);
					return id;
				}
			throw new Reply(404, "记录不存在");
		}
		Map<String, Object> e = map("id", r.state.nextId());
		e.putAll(values);
		list.add(e);
		return (String) e.get("id");
	}
}
