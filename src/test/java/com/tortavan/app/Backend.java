package com.tortavan.app;

import com.tortavan.server.BackendServer;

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
}
