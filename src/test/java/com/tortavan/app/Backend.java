package com.tortavan.app;

import com.google.gson.Gson;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.server.BackendServer;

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
}
