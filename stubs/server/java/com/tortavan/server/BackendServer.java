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
		UpgradeApi upgrade = new UpgradeApi(store, this::url);
		OrderApi order = new OrderApi(store);
		UserAddressApi userAddress = new UserAddressApi(store);
		InvoiceApi invoice = new InvoiceApi(store);
		OldApi old = new OldApi(store, this::url);
		OldNoticeApi oldNotice = new OldNoticeApi(store);
		OldAccountApi oldAccount = new OldAccountApi(store);
		OldShopApi oldShop = new OldShopApi(store);
		OldOrderApi oldOrder = new OldOrderApi(store, oldShop, oldAccount);

		// route table: path (case ignored) → endpoint
		route("/Home/CuisineAndAD", shop::cuisineAndAd);
		route("/Supplier/SupplierLists", shop::supplierLists);
		route("/Supplier/SupplierSearchLists", shop::supplierSearchLists);
		route("/Address/GetCityList", address::cityList);
		route("/Upgrade/GetNewVersions", upgrade::newVersions);
		for (Store.Version v : store.versions) {
			route(v.download_url, r -> upgrade.download(v));
		}
		// accounts, SMS codes, profile, feedback
		AccountApi account = new AccountApi(store);
		SmsApi sms = new SmsApi(store);
		UserApi user = new UserApi(store, sms);
		route("/Account/Login", r -> account.login(r, sms));
		route("/Account/Register", r -> account.register(r, sms));
		route("/Account/UpdatePwd", r -> account.updatePwd(r, sms));
		route("/Account/SetPassword", r -> account.setPassword(r, sms));
		route("/Account/Logoff", account::logoff);
		route("/Sms/SendAuthCodeType", sms::send);
		route("/Sms/VerifyAuthCode", sms::verify);
		route("/Account/UpdateUserNickName", user::updateNickName);
		route("/Account/UpdateUserPhone", user::updatePhone);
		route("/Account/ChangePassword", user::changePassword);
		route("/Feedback/SaveFeedback", new FeedbackApi(store)::save);
		// orders: saving, listing and detailing orders, coupon codes, payment methods
		route("/OrderWaiMai/SaveOrderConfirm", order::saveOrderConfirm);
		route("/OrderWaiMai/UseUserCouponCode", order::useUserCouponCode);
		route("/orderwaimai/GetUserOrderList", order::userOrderList);
		route("/OrderWaiMai/GetDetail", order::detail);
		route("/Payment/GetPaymentMethodList", order::paymentMethodList);
		route("/Payment/UpdatePaymentMethod", order::updatePaymentMethod);
		// shop screens: menu, detail, comments, favourites, order confirmation
		ShopDetailApi shopDetail = new ShopDetailApi(store);
		CommentApi comment = new CommentApi(store);
		FavouriteApi favourite = new FavouriteApi(store);
		OrderConfirmApi orderConfirm = new OrderConfirmApi(store);
		route("/Supplier/GetDishList", shopDetail::dishList);
		route("/Supplier/SupplierDetail", shopDetail::supplierDetail);
		route("/Supplier/GetSupplierCommentList", comment::commentList);
		route("/User/AddComment", comment::addComment);
		route("/User/IsFollowerSupplier", favourite::isFollower);
		route("/Favourite/Add", favourite::add);
		route("/Favourite/Delete", favourite::delete);
		route("/Favourite/GetList", favourite::list);
		route("/OrderWaiMai/GetOrderConfirmData", orderConfirm::confirmData);
		// addresses and invoice titles
		route("/Address/GetCityListAll", userAddress::cityListAll);
		route("/Address/GetUserAddressLists", userAddress::list);
		route("/Address/SaveUserAddress", userAddress::save);
		route("/Address/DeleteCustomerAddress", userAddress::delete);
		route("/User/GetUserInvoiceList", invoice::list);
		route("/User/AddUserInvoice", invoice::add);
		route("/User/UpdateUserInvoice", invoice::update);
		route("/User/DeleteUserInvoice", invoice::delete);
		route("/User/SetDefaultInvoice", invoice::setDefault);
		// the other version (com.tortavan.activity): its envelope, the payload in the query key jsondate
		route("/Supplier/GetVersion", old::version);
		route("/Statistics/Report", old::report);
		// the other version's queue tickets, notices and follows
		route("/Queue/GetNumberAll", oldNotice::tickets);
		route("/Queue/GetOneUser", oldNotice::oneTicket);
		route("/Queue/GetSendUser", oldNotice::ticketCalls);
		route("/SpecialOffer/GetListByCustomerID", oldNotice::customerNotices);
		route("/SpecialOffer/GetSpecialOfferList", oldNotice::shopNotices);
		route("/SpecialOffer/GetNewListByCustomerID", oldNotice::newNotices);
		route("/SpecialOffer/GetSupplierIDByCustomerID", oldNotice::followed);
		route("/Follower/InsertOrTDFollowerInfo", oldNotice::follow);
		// the other version's accounts: register, login, profile, address history, SMS codes, card activation
		route("/User/DoRegister", oldAccount::register);
		route("/User/DoLogin", oldAccount::login);
		route("/User/FindPassword", oldAccount::findPassword);
		route("/User/GetUserInfo", oldAccount::userInfo);
		route("/User/GetUserHistory", oldAccount::history);
		route("/Order/SendVCode", oldAccount::sendCode);
		route("/ActivateCard/InsertActivateCard", oldAccount::activateCard);
		// the other version's restaurants, menus and dine-in bill (OldShopApi)
		route("/Supplier/getNearbyCommercial", oldShop::nearby);
		route("/Supplier/searchSupplier", oldShop::search);
		route("/Supplier/getSupplier", oldShop::supplier);
		route("/Supplier/getCommercialMenu", oldShop::menu);
		route("/Supplier/getDishOption", oldShop::dishOption);
		route("/Total/DingtaiTotal", oldShop::diningTotal);
		// the other version's orders: table bookings, order-and-pay, dine-in, take-out, each user's lists, details (OldOrderApi)
		route("/Order/TableReserve", oldOrder::reserve);
		route("/Order/DDFTableReserve", oldOrder::orderAhead);
		route("/Order/DininOrderAdd", oldOrder::dineIn);
		route("/Order/DininOrderUpdate", oldOrder::dineInAdd);
		route("/Order/Reminder", oldOrder::reminder);
		route("/Total/WaimaiTotal", oldOrder::takeOutTotal);
		route("/DingCan/GetCouponInfo", oldOrder::coupon);
		route("/DingCan/OrderAdd", oldOrder::takeOutAdd);
		route("/Dingcan/GetOrderInfo", oldOrder::takeOutDetail);
		route("/Order/GetDineOrderInfo", oldOrder::dineInDetail);
		route("/Order/TabelOrderDetail", oldOrder::tableDetail);
		route("/Dingcan/OrderInfoList", oldOrder::takeOutList);
		route("/Order/DineOrderInfoList", oldOrder::dineInList);
		route("/Order/TabelOrderList", oldOrder::tableList);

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

	/** The server's state, for tests that look at what it holds (lock it while reading). */
	public Store store() {
		return store;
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
				store.accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
				reply = route.handle(new Request(params));
			}
			if (reply.file != null) {
				send(ex, 200, reply.type, reply.file);
				return;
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
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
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
