// Stands in for the app's backend (not available): accounts. Logs in by SMS code, by account and password (kept as
// the client sends it), and by QQ/Weibo/WeChat sign-in (finding or making the user of that open id); registers a
// mobile, sets a new user's first password, resets a forgotten one, logs off.
package com.tortavan.server;

import com.google.gson.JsonObject;

final class AccountApi {

	private final Store store;

	AccountApi(Store store) {
		this.store = store;
	}

	/** The user as the client reads it (UserInfoVO). */
	static JsonObject info(Store.User u, boolean isNew) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.user_id);
		o.addProperty("user_name", u.user_name);
		o.addProperty("mobile", u.mobile);
		o.addProperty("email", u.email);
		o.addProperty("isthirdlogin", u.open_id != null);
		o.addProperty("isnewuser", isNew);
		return o;
	}

	private Store.User create(String mobile) {
		Store.User u = new Store.User();
		int max = 0;
		for (Store.User other : store.users) {
			max = Math.max(max, other.user_id);
		}
		u.user_id = max + 1;
		u.mobile = mobile;
		store.users.add(u);
		return u;
	}

	/** login_type 1: mobile + verify_code (type 1; an unknown mobile becomes a new user); 2: account_name (mobile,
	 * e-mail or user name) + account_password; 3: login_mediatype + token [+ openid; WeChat's token names its user]. */
	Reply login(Request r, SmsApi sms) {
		switch (r.getInt("login_type", 0)) {
			case 1: {
				String mobile = r.get("mobile", "");
				if (!sms.matches(mobile, 1, r.get("verify_code", ""))) {
					return SmsApi.wrong();
				}
				Store.User u = store.userByMobile(mobile);
				if (u == null) {
					u = create(mobile);
				}
				return Reply.ok("登录成功", info(u, u.password == null));
			}
			case 2: {
				String name = r.get("account_name", "");
				String password = r.get("account_password", "");
				for (Store.User u : store.users) {
					boolean named = name.equals(u.mobile) || name.equals(u.email) || name.equals(u.user_name);
					if (named && u.password != null && u.password.equals(password)) {
						return Reply.ok("登录成功", info(u, false));
					}
				}
				return Reply.fail(40021, "账号或密码错误");
			}
			case 3: {
				String media = r.get("login_mediatype", "");
				String id = r.get("openid", "weixin".equals(media) ? r.get("token", "") : "");
				if (id.isEmpty() || !media.matches("qqdenglu|sinaweibo|weixin")) {
					return Reply.fail(40022, "第三方登录失败");
				}
				String openId = media + ":" + id;
				for (Store.User u : store.users) {
					if (openId.equals(u.open_id)) {
						return Reply.ok("登录成功", info(u, false));
					}
				}
				Store.User u = create(null);
				u.open_id = openId;
				u.user_name = ("qqdenglu".equals(media) ? "QQ用户" : "sinaweibo".equals(media) ? "微博用户" : "微信用户")
						+ u.user_id;
				return Reply.ok("登录成功", info(u, false));
			}
			default:
				return Reply.fail(40020, "登录方式不正确");
		}
	}

	/** /Account/Register: type 2, mobile, verify_code: a new user without a password (set next by UpdatePwd). */
	Reply register(Request r, SmsApi sms) {
		String mobile = r.get("mobile", "");
		if (store.userByMobile(mobile) != null) {
			return Reply.fail(40033, "该手机号已注册");
		}
		if (!sms.matches(mobile, 2, r.get("verify_code", ""))) {
			return SmsApi.wrong();
		}
		return Reply.ok("注册成功", info(create(mobile), true));
	}

	/** /Account/UpdatePwd: user_id, password, verify_code (the code the user came in with, type 1 or 2). */
	Reply updatePwd(Request r, SmsApi sms) {
		Store.User u = store.user(r);
		if (u == null) {
			return Reply.expired();
		}
		String code = r.get("verify_code", "");
		if (u.mobile == null || !(sms.matches(u.mobile, 1, code) || sms.matches(u.mobile, 2, code))) {
			return SmsApi.wrong();
		}
		String password = r.get("password", "");
		if (!password.matches("[A-Za-z0-9]{6,20}")) {
			return Reply.fail(40023, "密码为6-20位字母或数字");
		}
		u.password = password;
		sms.remove(u.mobile, 1);
		sms.remove(u.mobile, 2);
		return Reply.ok("密码设置成功", null);
	}

	/** /Account/SetPassword: password, mobile, verify_code, type 3: resets the password; the user is logged in. */
	Reply setPassword(Request r, SmsApi sms) {
		String mobile = r.get("mobile", "");
		Store.User u = store.userByMobile(mobile);
		if (u == null) {
			return Reply.fail(40034, "该手机号未注册");
		}
		if (!sms.matches(mobile, 3, r.get("verify_code", ""))) {
			return SmsApi.wrong();
		}
		String password = r.get("password", "");
		if (!password.matches("[A-Za-z0-9]{6,20}")) {
			return Reply.fail(40023, "密码为6-20位字母或数字");
		}
		u.password = password;
		sms.remove(mobile, 3);
		return Reply.ok("密码设置成功", info(u, false));
	}

	/** /Account/Logoff: the client keeps no session token, so there is nothing to end here. */
	Reply logoff(Request r) {
		return Reply.ok("已退出登录", null);
	}
}
