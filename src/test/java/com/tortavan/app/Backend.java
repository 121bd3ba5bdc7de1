package com.tortavan.app;

import com.google.gson.Gson;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.server.BackendServer;
import com.tortavan.server.Store;

import org.robolectric.RuntimeEnvironment;

/** Brings the backend stand-in up once for the tests, points the app at it and at a place near its shops. */
public final class Backend {
	public static final String PLACE = "39.9087,116.3975";
	private static BackendServer server;

	public static synchronized void up() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("tortavan.server", server.url());
		System.setProperty("tortavan.location", PLACE);
	}

	/** Logs the app in as the server's seed user 1 (users.json), as a finished login would. */
	public static UserInfoVO login() {
		UserInfoVO user = new Gson().fromJson(
				"{\"user_id\":1,\"user_name\":\"小王\",\"mobile\":\"13800138000\",\"email\":\"wang@example.com\"}",
				UserInfoVO.class);
		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(user);
		return user;
	}

	/** The server's state; tests read and seed it under its lock. */
	public static Store store() {
		return server.store();
	}

	/** Whether the server's access log holds the line ("POST /Account/Login": method and address as received). */
	public static boolean logged(String line) {
		synchronized (store()) {
			return store().accessLog.contains(line);
		}
	}

	/** The SMS code the server last sent to the mobile for the type (what the user reads on the phone), or null. */
	public static String smsCode(String mobile, int type) {
		synchronized (store()) {
			for (Store.SmsCode c : store().smsCodes) {
				if (c.mobile.equals(mobile) && c.type == type) {
					return c.code;
				}
			}
			return null;
		}
	}

	/** Adds an account to the server (for a test that changes it) and logs the app in as it. */
	public static Store.User login(String mobile, String password) {
		Store.User u = new Store.User();
		synchronized (store()) {
			for (Store.User other : store().users) {
				u.user_id = Math.max(u.user_id, other.user_id + 1);
			}
			u.user_name = "用户" + u.user_id;
			u.mobile = mobile;
			u.password = password;
			store().users.add(u);
		}
		UserInfoVO user = new Gson().fromJson("{\"user_id\":" + u.user_id + ",\"user_name\":\"" + u.user_name
				+ "\",\"mobile\":\"" + mobile + "\"}", UserInfoVO.class);
		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(user);
		return u;
	}
}
