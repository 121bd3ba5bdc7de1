// Stands in for the app's backend (not available): the other version's restaurant calls (com.tortavan.activity) in
// its envelope {isError, rvNum, errarMess, objResult}. Its restaurants and dishes are the shops of shops.json; the
// fees, dish options and dine-in charges that version reads come from old_shops.json.
package com.tortavan.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class OldShopApi {

	/** rvNum when the named restaurant, dish or place is unknown. */
	static final int NOT_FOUND = 2;

	private final Store store;

	OldShopApi(Store store) {
		this.store = store;
	}

	/** Supplier/getNearbyCommercial {SupplierBigCuisine, latitude, longitude, nearMeter, page, pageNum, sortType}. */
	Reply nearby(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		double lat, lng;
		try {
			lat = Double.parseDouble(OldApi.text(body, "latitude"));
			lng = Double.parseDouble(OldApi.text(body, "longitude"));
		} catch (NumberFormatException e) {
			return Reply.old(NOT_FOUND, "未能定位到您的位置", null);
		}
		List<Store.Shop> found = new ArrayList<>();
		for (Store.Shop s : store.shops) {
			if (ShopApi.meters(lat, lng, s.shop_lat, s.shop_long) <= number(body, "nearMeter", 500)) {
				found.add(s);
			}
		}
		return page(body, found, Comparator.comparingDouble(s -> ShopApi.meters(lat, lng, s.shop_lat, s.shop_long)));
	}

	/** Supplier/searchSupplier {SupplierBigCuisine, key, nearMeter, page, pageNum, sortType}: name, address or dish. */
	Reply search(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		String key = OldApi.text(body, "key").trim();
		List<Store.Shop> found = new ArrayList<>();
		for (Store.Shop s : store.shops) {
			boolean hit = s.shop_name.contains(key) || s.shop_address.contains(key);
			for (Store.Category c : s.categories) {
				for (Store.Food f : c.food_list) {
					hit |= f.food_name.contains(key);
				}
			}
			if (hit && !key.isEmpty()) {
				found.add(s);
			}
		}
		return page(body, found, Comparator.comparingInt(s -> s.shop_id));
	}

	/** Filters by cuisine (menu_id = SupplierBigCuisine, 0 all), sorts (0 first, 1/2 average price up/down), pages. */
	private Reply page(JsonObject body, List<Store.Shop> shops, Comparator<Store.Shop> first) {
		int cuisine = (int) number(body, "SupplierBigCuisine", 0);
		shops.removeIf(s -> cuisine > 0 && s.menu != cuisine);
		int sort = (int) number(body, "sortType", 0);
		shops.sort(sort == 1 ? Comparator.comparingInt((Store.Shop s) -> s.shop_avg_price)
				: sort == 2 ? Comparator.comparingInt((Store.Shop s) -> -s.shop_avg_price) : first);
		int size = Math.max(1, (int) number(body, "pageNum", 10));
		int from = Math.max(0, ((int) number(body, "page", 1) - 1) * size);
		JsonArray list = new JsonArray();
		for (int i = from; i < Math.min(shops.size(), from + size); i++) {
			list.add(summary(shops.get(i)));
		}
		return Reply.old(0, "", list);
	}

	static double number(JsonObject body, String key, double def) {
		try {
			return Double.parseDouble(OldApi.text(body, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static JsonObject summary(Store.Shop s) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(s.shop_id));
		o.addProperty("name", s.shop_name);
		o.addProperty("latitude", String.valueOf(s.shop_lat));
		o.addProperty("longitude", String.valueOf(s.shop_long));
		o.addProperty("hotLine", s.shop_tel);
		o.addProperty("address", s.shop_address);
		o.addProperty("image", s.shop_icon);
		o.addProperty("price", String.valueOf(s.shop_avg_price));
		return o;
	}

	/** Supplier/getSupplier?supplierID=id: the restaurant's page with its fees and services. */
	Reply supplier(Request r) {
		Store.Shop s = store.shop(r.get("supplierID", ""));
		if (s == null) {
			return Reply.old(NOT_FOUND, "餐厅不存在", null);
		}
		Store.OldShop extra = store.oldShop(s.shop_id);
		JsonObject o = summary(s);
		o.addProperty("packagingFee", extra.packagingFee);
		o.addProperty("packLadder", extra.packLadder);
		o.addProperty("isPF", extra.isPF);
		o.addProperty("isETS", extra.isETS);
		o.addProperty("isDDF", extra.isDDF);
		o.addProperty("fixedDeliveryCharge", s.shop_delivery_price);
		o.addProperty("delMinOrderAmount", s.shop_send_price);
		o.addProperty("freeDeliveryLine", extra.freeDeliveryLine);
		o.addProperty("time", s.shop_business_hours);
		o.addProperty("preContent", s.coupons == null ? "" : String.join("，", s.coupons));
		Store.Menu menu = store.menu(s.menu);
		o.addProperty("cuisine", menu == null ? "" : menu.menu_name);
		StringBuilder recommend = new StringBuilder();
		for (Store.Category c : s.categories) {
			recommend.append(recommend.length() > 0 ? "、" : "").append(c.food_list.get(0).food_name);
		}
		o.addProperty("recommend", recommend.toString());
		return Reply.old(0, "", o);
	}

	/**
	 * Supplier/getCommercialMenu {commercialID, menuType}: the categories with their dishes; a dine-in menu (2) has
	 * the service fee rate and the tea fee, a take-out one (1) neither.
	 */
	Reply menu(Request r) {
		JsonObject body = OldApi.body(r);
		Store.Shop s = body == null ? null : store.shop(OldApi.text(body, "commercialID"));
		if (s == null) {
			return Reply.old(NOT_FOUND, "餐厅不存在", null);
		}
		Store.OldShop extra = store.oldShop(s.shop_id);
		boolean dineIn = number(body, "menuType", 2) == 2;
		JsonArray categories = new JsonArray();
		for (Store.Category c : s.categories) {
			JsonArray dishes = new JsonArray();
			for (Store.Food f : c.food_list) {
				JsonObject d = new JsonObject();
				d.addProperty("id", String.valueOf(f.food_id));
				d.addProperty("dishId", String.valueOf(f.food_id));
				d.addProperty("name", f.food_name);
				d.addProperty("price", f.food_price);
				d.addProperty("basePrice", f.food_price);
				d.addProperty("hasOptions", extra.options != null && extra.options.containsKey(String.valueOf(f.food_id)));
				d.addProperty("image", f.food_icon);
				d.addProperty("packagingFee", extra.dishPackagingFee);
				dishes.add(d);
			}
			JsonObject category = new JsonObject();
			category.addProperty("name", c.category_name);
			category.add("dishes", dishes);
			categories.add(category);
		}
		JsonObject o = new JsonObject();
		o.addProperty("serviceFee", dineIn ? extra.serviceFee : 0);
		o.addProperty("teaBitFee", dineIn ? extra.teaBitFee : 0);
		o.addProperty("isPic", extra.isPic);
		o.add("categories", categories);
		return Reply.old(0, "", o);
	}

	Store.Food food(Store.Shop s, String id) {
		for (Store.Category c : s.categories) {
			for (Store.Food f : c.food_list) {
				if (String.valueOf(f.food_id).equals(id)) {
					return f;
				}
			}
		}
		return null;
	}

	/** Supplier/getDishOption?dishID=id: the dish's options {id, group, name, price}. */
	Reply dishOption(Request r) {
		String id = r.get("dishID", "");
		for (Store.Shop s : store.shops) {
			if (food(s, id) != null) {
				Store.OldShop extra = store.oldShop(s.shop_id);
				List<Store.DishOption> options = extra.options == null ? null : extra.options.get(id);
				return Reply.old(0, "", new Gson().toJsonTree(options == null ? new ArrayList<>() : options));
			}
		}
		return Reply.old(NOT_FOUND, "菜品不存在", null);
	}

	/**
	 * The meal of a cart {id, num, option:[{id}]} priced from the restaurant's own dishes and options; null when a
	 * dish is not the restaurant's.
	 */
	Double meal(Store.Shop s, JsonArray cuisine) {
		Store.OldShop extra = store.oldShop(s.shop_id);
		double meal = 0;
		for (JsonElement e : cuisine) {
			JsonObject item = e.getAsJsonObject();
			Store.Food f = food(s, OldApi.text(item, "id"));
			if (f == null) {
				return null;
			}
			double price = f.food_price;
			List<Store.DishOption> options = extra.options == null ? null : extra.options.get(String.valueOf(f.food_id));
			for (JsonElement picked : item.has("option") ? item.getAsJsonArray("option") : new JsonArray()) {
				for (Store.DishOption o : options == null ? new ArrayList<Store.DishOption>() : options) {
					price += o.id.equals(OldApi.text(picked.getAsJsonObject(), "id")) ? o.price : 0;
				}
			}
			meal += price * number(item, "num", 1);
		}
		return meal;
	}

	/**
	 * Total/DingtaiTotal {SupplierId, PersonNum, Cuisine:[{id, num, option:[{id}]}]}: the dine-in bill priced from the
	 * server's own dishes and options: meal, service fee (rate × meal) as serviceFee and consumerAmount, tea fee (per
	 * person) and total.
	 */
	Reply diningTotal(Request r) {
		JsonObject body = OldApi.body(r);
		Store.Shop s = body == null ? null : store.shop(OldApi.text(body, "SupplierId"));
		if (s == null || !body.has("Cuisine")) {
			return Reply.old(NOT_FOUND, "餐厅不存在", null);
		}
		Double meal = meal(s, body.getAsJsonArray("Cuisine"));
		if (meal == null) {
			return Reply.old(NOT_FOUND, "菜品不存在", null);
		}
		Store.OldShop extra = store.oldShop(s.shop_id);
		double service = meal * extra.serviceFee;
		double tea = extra.teaBitFee * number(body, "PersonNum", 0);
		JsonObject bill = new JsonObject();
		bill.addProperty("mealFee", money(meal));
		bill.addProperty("consumerAmount", money(service));
		bill.addProperty("serviceFee", money(service));
		bill.addProperty("teaBitFee", money(tea));
		bill.addProperty("total", money(meal + service + tea));
		return Reply.old(0, "", bill);
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
