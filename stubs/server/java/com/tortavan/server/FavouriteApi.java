// Stands in for the app's backend (not available): each user's favourite shops
// (/User/IsFollowerSupplier, /Favourite/Add, /Favourite/Delete, /Favourite/GetList).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class FavouriteApi {

	static final int NO_SHOP = 40040;

	private final Store store;

	FavouriteApi(Store store) {
		this.store = store;
	}

	private List<Integer> of(Store.User user) {
		return store.favourites.computeIfAbsent(user.user_id, id -> new ArrayList<>());
	}

	Reply isFollower(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		return Reply.ok(new JsonPrimitive(of(user).contains(r.getInt("shop_id", 0))));
	}

	Reply add(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(NO_SHOP, "商家不存在");
		}
		if (!of(user).contains(shop.shop_id)) {
			of(user).add(0, shop.shop_id);
		}
		return Reply.ok(new JsonPrimitive(true));
	}

	Reply delete(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		of(user).remove((Integer) r.getInt("shop_id", 0));
		return Reply.ok(new JsonPrimitive(true));
	}

	/** The user's favourites, latest first, open shops before closed ones. */
	Reply list(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		JsonArray open = new JsonArray(), closed = new JsonArray();
		for (int shopId : of(user)) {
			Store.Shop s = store.shop(shopId);
			if (s != null) {
				(s.shop_status ? open : closed).add(new ShopApi(store).listRow(new ShopApi.Nearby(s, 0)));
			}
		}
		open.addAll(closed);
		return Reply.ok(open);
	}
}
