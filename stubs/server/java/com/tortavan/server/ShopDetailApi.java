// Stands in for the app's backend (not available): one shop's menu and detail
// (/Supplier/GetDishList, /Supplier/SupplierDetail).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Serves a shop's dishes grouped by category, or its detail built from ShopApi's list row at
 * distance 0. Each coupon text becomes an offer whose id is the shop id times 100 plus its index.
 */
final class ShopDetailApi {

	/** Status for "this shop has no dishes" (the app shows an empty menu). */
	static final int EMPTY_MENU = 201;
	static final int NO_SHOP = 40040;

	private final Store store;

	ShopDetailApi(Store store) {
		this.store = store;
	}

	static Store.Food food(Store.Shop shop, int foodId) {
		for (Store.Category c : shop.categories) {
			for (Store.Food f : c.food_list) {
				if (f.food_id == foodId) {
					return f;
				}
			}
		}
		return null;
	}

	/** A dish as the app reads it (ShopDishVO), with the count asked for. */
	static JsonObject dish(Store.Food f, int categoryId, int num) {
		JsonObject o = new JsonObject();
		o.addProperty("food_id", f.food_id);
		o.addProperty("food_name", f.food_name);
		o.addProperty("food_price", f.food_price);
		o.addProperty("food_icon", f.food_icon);
		o.addProperty("food_desc", f.food_desc);
		o.addProperty("food_num", num);
		o.addProperty("food_category_id", categoryId);
		return o;
	}

	Reply dishList(Request r) {
		Store.Shop s = store.shop(r.getInt("shop_id", 0));
		if (s == null || s.categories == null || s.categories.isEmpty()) {
			return Reply.fail(EMPTY_MENU, "该商家暂时没有菜品");
		}
		JsonArray categories = new JsonArray();
		for (Store.Category c : s.categories) {
			JsonArray foods = new JsonArray();
			for (Store.Food f : c.food_list) {
				foods.add(dish(f, c.category_id, 0));
			}
			JsonObject o = new JsonObject();
			o.addProperty("category_id", c.category_id);
			o.addProperty("category_name", c.category_name);
			o.add("food_list", foods);
			categories.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("category_list", categories);
		data.addProperty("minimum", s.shop_send_price);
		data.add("coupon_list", BackendServer.GSON.toJsonTree(s.coupons));
		return Reply.ok(data);
	}

	Reply supplierDetail(Request r) {
		Store.Shop s = store.shop(r.getInt("shop_id", 0));
		if (s == null) {
			return Reply.fail(NO_SHOP, "商家不存在");
		}
		JsonObject o = new ShopApi(store).listRow(new ShopApi.Nearby(s, 0));
		o.addProperty("shop_address", s.shop_address);
		o.addProperty("shop_business_hours", s.shop_business_hours);
		o.addProperty("shop_tel", s.shop_tel);
		o.add("shop_comment_list", BackendServer.GSON.toJsonTree(CommentApi.ofShop(store, s.shop_id)));
		// the offers: "满30减5" is a reduction (type 1), "9折" a discount (type 2)
		JsonArray sales = new JsonArray();
		for (int i = 0; i < s.coupons.size(); i++) {
			JsonObject sale = new JsonObject();
			sale.addProperty("shop_sale_id", s.shop_id * 100 + i);
			sale.addProperty("shop_sale_type", s.coupons.get(i).contains("折") ? 2 : 1);
			sale.addProperty("shop_sale_desc", s.coupons.get(i));
			sales.add(sale);
		}
		o.add("shop_sale_list", sales);
		return Reply.ok(o);
	}
}
