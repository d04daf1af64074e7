// Stand-in backend (see StandInServer): one request to the server that stands in for the car-hire
// backend, with typed readers of its query parameters.
package cn.welleren.server;

import java.util.Map;

import cn.welleren.server.StandInServer.Reply;

/**
 * 一次请求: 路径, 已解码的参数, 服务器状态.
 */
public final class Request {
	public final String path;
	public final Map<String, String> params;
	public final State state;

	Request(String path, Map<String, String> params, State state) {
		this.path = path;
		this.params = params;
		this.state = state;
	}

	/** The first of the names with a value; "" and the text "null" count as absent. */
	public String str(String... names) {
		for (String name : names) {
			String v = params.get(name);
			if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim()))
				return v.trim();
		}
		return null;
	}

	public String need(String name, String msg) throws Reply {
		String v = str(name);
		if (v == null)
			throw new Reply(400, msg);
		return v;
	}

	/** An int value ("12" or "12.0"), or def when absent or not a number. */
	public int integer(String name, int def) {
		String v = str(name);
		try {
			return v == null ? def : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double decimal(String name) {
		try {
			return str(name) == null ? 0 : Double.parseDouble(str(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user named by customerId; a missing or unknown one is an error. */
	public State.User user() throws Reply {
		State.User u = state.usersById.get(str("customerId"));
		if (u == null)
			throw new Reply(401, "用户不存在,请先登录");
		return u;
	}
}
