// Stands in for the app's backend (not available): a small HTTP server on 127.0.0.1 that answers
// the app's calls by path (any host, path case ignored) from its in-memory state (Store).
package com.tortavan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

	/** One endpoint: computes the reply from the request and the state. */
	public interface Route {
		Reply handle(Request request);
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Route> routes = new HashMap<>();
	private final Store store = new Store();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend-server");
		t.setDaemon(true);
		return t;
	});

	private BackendServer(int port) throws IOException {
		ShopApi shop = new ShopApi(store);
		AddressApi address = new AddressApi(store);
		UpgradeApi upgrade = new UpgradeApi(store);
		OldApi old = new OldApi(store);
		OldShopApi oldShop = new OldShopApi(store);

		// route table: path (case ignored) → endpoint
		route("/Home/CuisineAndAD", shop::cuisineAndAd);
		route("/Supplier/SupplierLists", shop::supplierLists);
		route("/Supplier/SupplierSearchLists", shop::supplierSearchLists);
		route("/Address/GetCityList", address::cityList);
		route("/Upgrade/GetNewVersions", upgrade::newVersions);
		// the other version (com.tortavan.activity): its envelope, the payload in the query key jsondate
		route("/Supplier/GetVersion", old::version);
		route("/Statistics/Report", old::report);
		// the other version's restaurants, menus and dine-in bill (OldShopApi)
		route("/Supplier/getNearbyCommercial", oldShop::nearby);
		route("/Supplier/searchSupplier", oldShop::search);
		route("/Supplier/getSupplier", oldShop::supplier);
		route("/Supplier/getCommercialMenu", oldShop::menu);
		route("/Supplier/getDishOption", oldShop::dishOption);
		route("/Total/DingtaiTotal", oldShop::diningTotal);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free one. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void route(String path, Route route) {
		routes.put(path.toLowerCase(Locale.ROOT), route);
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase(Locale.ROOT);
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			Route route = routes.get(path);
			if (route == null) {
				send(ex, 404, "text/plain; charset=utf-8", "no such path: " + path);
				return;
			}
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			Reply reply;
			synchronized (store) {
				reply = route.handle(new Request(params));
			}
			if (reply.old != null) {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply.old));
				return;
			}
			JsonObject envelope = new JsonObject();
			envelope.addProperty("status_code", reply.code);
			envelope.addProperty("status_message", reply.message);
			envelope.addProperty("timestamp", System.currentTimeMillis());
			if (reply.data != null) {
				envelope.add("data", reply.data);
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Adds the pairs of an application/x-www-form-urlencoded (UTF-8) text; later ones win. */
	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs the server until the process is killed; optional argument: the port (default: a free one). */
	public static void main(String[] args) throws InterruptedException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.url());
		Thread.currentThread().join();
	}
}
