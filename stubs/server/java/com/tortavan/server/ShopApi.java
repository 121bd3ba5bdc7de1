// Stands in for the app's backend (not available): home screen data and shop lists
// (/Home/CuisineAndAD, /Supplier/SupplierLists, /Supplier/SupplierSearchLists).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists shops within 5 km of the request's latitude and longitude, measured by haversine distance.
 * Lists are filtered by cuisine and by offer, or by a case-insensitive name match when searching.
 * They are then sorted open-first, then by the chosen key, distance and shop id, and paged in
 * 1-based pages of page_size rows. Without coordinates every list is empty. listRow and meters are
 * also used by the shop detail and order checks.
 */
final class ShopApi {

	/** Shops deliver within this distance of the customer. */
	static final double RADIUS_METERS = 5000;

	static final int SORT_SMART = 0, SORT_MIN_ORDER = 6, SORT_FASTEST = 8;
	static final int SALE_ALL = 0, SALE_FREE_DELIVERY = 1, SALE_NO_MINIMUM = 2, SALE_DAOFU = 3, SALE_FAPIAO = 4, SALE_QUAN = 5;

	private final Store store;

	ShopApi(Store store) {
		this.store = store;
	}

	/** A shop with its distance from the customer. */
	static final class Nearby {
		final Store.Shop shop;
		final double meters;

		Nearby(Store.Shop shop, double meters) {
			this.shop = shop;
			this.meters = meters;
		}
	}

	Reply cuisineAndAd(Request r) {
		List<Store.Menu> shown = new ArrayList<>();
		for (Store.Menu m : store.menus) {
			if (m.menu_status == 1) {
				shown.add(m);
			}
		}
		JsonObject data = new JsonObject();
		data.add("menu_list", BackendServer.GSON.toJsonTree(shown));
		data.add("ad_list", BackendServer.GSON.toJsonTree(store.ads));
		return Reply.ok(data);
	}

	Reply supplierLists(Request r) {
		int menuId = r.getInt("menu_id", 0);
		int sortId = r.getInt("sort_id", SORT_SMART);
		int saleId = r.getInt("sale_id", SALE_ALL);
		List<Nearby> found = new ArrayList<>();
		for (Nearby n : nearby(r)) {
			if (inMenu(n.shop, menuId) && hasWelfare(n.shop, saleId)) {
				found.add(n);
			}
		}
		found.sort(order(sortId));
		return Reply.ok(listData(page(found, r)));
	}

	Reply supplierSearchLists(Request r) {
		String text = r.get("search_content", "").toLowerCase(Locale.ROOT);
		List<Nearby> found = new ArrayList<>();
		if (!text.isEmpty()) {
			for (Nearby n : nearby(r)) {
				if (n.shop.shop_name.toLowerCase(Locale.ROOT).contains(text)) {
					found.add(n);
				}
			}
		}
		found.sort(order(SORT_SMART));
		return Reply.ok(listData(page(found, r)));
	}

	/** The shops within RADIUS_METERS of the request's latitude/longitude; none without a point. */
	List<Nearby> nearby(Request r) {
		List<Nearby> list = new ArrayList<>();
		Double lat = r.getDouble("latitude"), lng = r.getDouble("longitude");
		if (lat == null || lng == null) {
			return list;
		}
		for (Store.Shop s : store.shops) {
			double m = meters(lat, lng, s.shop_lat, s.shop_long);
			if (m <= RADIUS_METERS) {
				list.add(new Nearby(s, m));
			}
		}
		return list;
	}

	/** The first menu entry (and 0, the app's value before the menus load) means all cuisines. */
	private boolean inMenu(Store.Shop s, int menuId) {
		return menuId == 0 || menuId == store.menus.get(0).menu_id || s.menu == menuId;
	}

	private static boolean hasWelfare(Store.Shop s, int saleId) {
		switch (saleId) {
			case SALE_FREE_DELIVERY:
				return s.shop_delivery_price == 0;
			case SALE_NO_MINIMUM:
				return s.shop_send_price == 0;
			case SALE_DAOFU:
				return s.shop_is_daofu;
			case SALE_FAPIAO:
				return s.shop_is_fapiao;
			case SALE_QUAN:
				return s.shop_is_quan;
			default:
				return true;
		}
	}

	/** Open shops before closed ones, then by the sort's key, then nearest first. */
	static Comparator<Nearby> order(int sortId) {
		Comparator<Nearby> c = Comparator.comparing((Nearby n) -> !n.shop.shop_status);
		if (sortId == SORT_MIN_ORDER) {
			c = c.thenComparingInt(n -> n.shop.shop_send_price);
		} else if (sortId == SORT_FASTEST) {
			c = c.thenComparingInt(n -> minutes(n.shop.shop_avg_send_time));
		}
		return c.thenComparingDouble(n -> n.meters).thenComparingInt(n -> n.shop.shop_id);
	}

	private static int minutes(String avgSendTime) {
		try {
			return Integer.parseInt(avgSendTime.trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	/** The rows of page "page" (1-based) of "page_size" rows; empty past the end. */
	static <T> List<T> page(List<T> all, Request r) {
		int page = Math.max(1, r.getInt("page", 1));
		int size = r.getInt("page_size", 10);
		if (size < 1) {
			size = 10;
		}
		long from = (long) (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	private JsonObject listData(List<Nearby> rows) {
		JsonArray list = new JsonArray();
		for (Nearby n : rows) {
			list.add(listRow(n));
		}
		JsonObject data = new JsonObject();
		data.add("ListData", list);
		return data;
	}

	/** A shop as the lists show it (ShopVO fields). */
	JsonObject listRow(Nearby n) {
		Store.Shop s = n.shop;
		Store.Menu menu = store.menu(s.menu);
		JsonObject o = new JsonObject();
		o.addProperty("shop_id", s.shop_id);
		o.addProperty("shop_name", s.shop_name);
		o.addProperty("shop_icon", s.shop_icon);
		o.addProperty("shop_send_price", s.shop_send_price);
		o.addProperty("shop_delivery_price", s.shop_delivery_price);
		o.addProperty("shop_avg_send_time", s.shop_avg_send_time);
		o.addProperty("shop_status", s.shop_status);
		o.addProperty("shop_is_daofu", s.shop_is_daofu);
		o.addProperty("shop_is_fapiao", s.shop_is_fapiao);
		o.addProperty("shop_is_quan", s.shop_is_quan);
		o.addProperty("shop_avg_price", s.shop_avg_price);
		o.addProperty("shop_star", s.shop_star);
		o.addProperty("menu_name", menu == null ? "" : menu.menu_name);
		o.addProperty("distance", distanceText(n.meters));
		o.addProperty("shop_lat", s.shop_lat);
		o.addProperty("shop_long", s.shop_long);
		return o;
	}

	/** "850m" below a kilometre, else "1.2km". */
	static String distanceText(double meters) {
		long m = Math.round(meters);
		if (m < 1000) {
			return m + "m";
		}
		return String.format(Locale.ROOT, "%.1fkm", meters / 1000);
	}

	/** Great-circle distance (haversine) in metres. */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
