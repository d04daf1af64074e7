// Stand-in backend (see StandInServer): the account paths of the server that stands in for the
// car-hire backend: SMS codes (its SMS gateway is the console log), login, register, passwords,
// user info and the app version record.
package cn.welleren.server;

import cn.welleren.server.StandInServer.Reply;

/**
 * 账户接口: getVerifiCode, verifiCodeLogin, register, modifyPassword, resetPassword,
 * updateUserInfo, getAppVersion.
 */
final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register(StandInServer s) {
		// type: login (default), register, reset
		s.route("getVerifiCode", r -> {
			String mobile = mobile(r, "mobile");
			String type = r.str("type") == null ? "login" : r.str("type");
			if ("register".equals(type) && r.state.usersByMobile.containsKey(mobile))
				throw new Reply(400, "该手机号已注册");
			if ("reset".equals(type) && !r.state.usersByMobile.containsKey(mobile))
				throw new Reply(400, "该手机号未注册");
			r.state.issueCode(mobile, type);
			return null;
		});
		// password: the SMS code last sent to the mobile (used once) or the user's own password
		s.route("verifiCodeLogin", r -> {
			String mobile = mobile(r, "username");
			String password = r.need("password", "请输入验证码");
			State.User u = r.state.usersByMobile.get(mobile);
			boolean byPassword = u != null && password.equals(u.password);
			if (!byPassword && !r.state.useCode(mobile, "login", password))
				throw new Reply(400, "验证码错误或已过期");
			if (u == null)
				u = r.state.newUser(mobile);
			r.state.newDevice(u);
			u.pushUserId = r.str("userId");
			u.channelId = r.str("channelId");
			return u.toMap();
		});
		s.route("register", r -> {
			String mobile = mobile(r, "mobile");
			String password = password(r, "password");
			if (r.state.usersByMobile.containsKey(mobile))
				throw new Reply(400, "该手机号已注册");
			if (!r.state.useCode(mobile, "register", r.str("code")))
				throw new Reply(400, "验证码错误或已过期");
			State.User u = r.state.newUser(mobile);
			u.password = password;
			r.state.newDevice(u);
			return u.toMap();
		});
		// A user who never set a password (SMS login only) may set one without the old one.
		s.route("modifyPassword", r -> {
			State.User u = known(r, mobile(r, "mobile"));
			String password = password(r, "password");
			if (u.password != null && !u.password.equals(r.str("oldPassword")))
				throw new Reply(400, "原密码错误");
			u.password = password;
			return null;
		});
		s.route("resetPassword", r -> {
			State.User u = known(r, mobile(r, "mobile"));
			String password = password(r, "password");
			if (!r.state.useCode(u.mobile, "reset", r.str("code")))
				throw new Reply(400, "验证码错误或已过期");
			u.password = password;
			return null;
		});
		s.route("updateUserInfo", r -> {
			State.User u = r.user();
			if (r.str("realName") != null)
				u.realName = r.str("realName");
			if (r.str("nickname") != null)
				u.nickname = r.str("nickname");
			String gender = r.str("gender");
			if (gender != null)
				u.gender = "男".equals(gender) ? 0 : "女".equals(gender) ? 1 : r.integer("gender", u.gender); // the app's 0 man, 1 woman
			if (r.str("email") != null) {
				if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					throw new Reply(400, "邮箱格式不正确");
				u.email = r.str("email");
			}
			return u.toMap();
		});
		// The latest version record; its order is 1 (the app's versionCode) unless the setting
		// standin.version.order raises it.
		s.route("getAppVersion", r -> {
			int order = Integer.getInteger("standin.version.order", 1);
			return State.map("versionOrder", order, "versionCode", "1." + (order - 1), "updateDesc",
					order > 1 ? "1." + (order - 1) + " 版本: 修复已知问题,提升使用体验" : "当前版本",
					"updateUrl", "http://127.0.0.1:" + s.port + "/download/customer-1." + (order - 1) + ".apk");
		});
	}

	private static String mobile(Request r, String name) throws Reply {
		String mobile = r.str(name);
		if (!State.validMobile(mobile))
			throw new Reply(400, "请输入正确的手机号");
		return mobile;
	}

	private static String password(Request r, String name) throws Reply {
		String password = r.str(name);
		if (password == null || password.length() < 6 || password.length() > 20)
			throw new Reply(400, "密码长度应为6-20位");
		return password;
	}

	private static State.User known(Request r, String mobile) throws Reply {
		State.User u = r.state.usersByMobile.get(mobile);
		if (u == null)
			throw new Reply(400, "该手机号未注册");
		return u;
	}
}
