// Stands in for the app's backend (not available): checks a cart against the shop's own dishes and prices it
// for the order form (/OrderWaiMai/GetOrderConfirmData).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Reprices a cart for the order form from the shop's own dishes, summing exact BigDecimal amounts.
 * A missing dish, a count of zero or a price that differs ends the call early, with success and
 * the corrected list. Otherwise the food total must reach the shop's minimum. The user's default
 * address is picked, else the first one. Only today's half-hour delivery slots are offered. Cash
 * on delivery is listed first where the shop takes it, so it becomes the preselected payment.
 */
final class OrderConfirmApi {

	static final int NO_SHOP = 40040;
	static final int BAD_CART = 40042;
	static final int BELOW_MINIMUM = 40043;
	static final String SEND_NOW = "立即送餐";

	private final Store store;

	OrderConfirmApi(Store store) {
		this.store = store;
	}

	Reply confirmData(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(NO_SHOP, "商家不存在");
		}
		JsonArray cart;
		try {
			cart = JsonParser.parseString(r.get("food_list", "[]")).getAsJsonArray();
		} catch (RuntimeException e) {
			return Reply.fail(BAD_CART, "购物车数据有误");
		}
		// each dish at the shop's own price; a dish it no longer has, or a changed price, is a change
		boolean changed = false;
		BigDecimal foodAmount = BigDecimal.ZERO;
		JsonArray foods = new JsonArray();
		for (JsonElement e : cart) {
			JsonObject item = e.getAsJsonObject();
			int num = item.has("food_num") ? item.get("food_num").getAsInt() : 0;
			Store.Food food = ShopDetailApi.food(shop, item.has("food_id") ? item.get("food_id").getAsInt() : 0);
			if (food == null || num <= 0) {
				changed = true;
				continue;
			}
			BigDecimal price = new BigDecimal(Float.toString(food.food_price));
			if (!item.has("food_price") || price.compareTo(item.get("food_price").getAsBigDecimal()) != 0) {
				changed = true;
			}
			foodAmount = foodAmount.add(price.multiply(BigDecimal.valueOf(num)));
			foods.add(ShopDetailApi.dish(food, 0, num));
		}
		JsonObject data = new JsonObject();
		data.addProperty("food_has_change", changed);
		if (changed) {
			data.add("food_list", foods);
			return Reply.ok(data);
		}
		if (foods.size() == 0 || foodAmount.compareTo(BigDecimal.valueOf(shop.shop_send_price)) < 0) {
			return Reply.fail(BELOW_MINIMUM, "还没有达到起送价");
		}
		BigDecimal send = BigDecimal.valueOf(shop.shop_delivery_price);
		data.add("food_list", foods);
		Store.Address address = null; // the user's default address, else the first one
		JsonArray invoices = new JsonArray();
		for (Store.Address a : store.addresses) {
			if (a.user_id == user.user_id && (address == null || a.isdefault && !address.isdefault)) {
				address = a;
			}
		}
		for (Store.Invoice i : store.invoices) {
			if (i.user_id == user.user_id) {
				invoices.add(BackendServer.GSON.toJsonTree(i));
			}
		}
		data.addProperty("address_id", address == null ? 0 : address.address_id);
		if (address != null) {
			data.addProperty("address_name", address.address + address.info);
			data.addProperty("address_user_name", address.name);
			data.addProperty("address_user_mobile", address.mobile);
		}
		data.addProperty("food_box_amount", "0");
		data.addProperty("coupon_amount", "0");
		data.addProperty("send_amount", text(send));
		data.addProperty("order_amount", text(foodAmount.add(send)));
		data.addProperty("can_take_invoice", shop.shop_is_fapiao);
		data.add("invoice_list", invoices);
		data.addProperty("can_use_coupon", shop.shop_is_quan);
		data.add("send_datetime_list", sendTimes(shop));
		JsonArray payments = new JsonArray();
		if (shop.shop_is_daofu) {
			payments.add(payment(1, "货到付款"));
		}
		payments.add(payment(12, "支付宝"));
		payments.add(payment(9, "百度钱包"));
		data.add("payment_type_list", payments);
		data.addProperty("payment_type_select_id", payments.get(0).getAsJsonObject().get("payment_type_id").getAsInt());
		data.add("remark_list", BackendServer.GSON.toJsonTree(new String[] { "少放辣", "不要香菜", "多放米饭" }));
		return Reply.ok(data);
	}

	private static String text(BigDecimal amount) {
		return amount.stripTrailingZeros().toPlainString();
	}

	private static JsonObject payment(int id, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("payment_type_id", id);
		o.addProperty("payment_type_name", name);
		o.addProperty("notify_url", "");
		return o;
	}

	/** Today's delivery times: now, then each half hour of the business hours from half an hour on; none when closed. */
	private static JsonArray sendTimes(Store.Shop shop) {
		JsonArray days = new JsonArray();
		if (!shop.shop_status) {
			return days;
		}
		LocalTime earliest = LocalTime.now().plusMinutes(30);
		JsonArray times = new JsonArray();
		times.add(SEND_NOW);
		for (String range : shop.shop_business_hours.split(",")) {
			String[] fromTo = range.trim().split("-");
			LocalTime to = LocalTime.parse(fromTo[1]);
			for (LocalTime t = LocalTime.parse(fromTo[0]); !t.isAfter(to); t = t.plusMinutes(30)) {
				if (t.isAfter(earliest)) {
					times.add(t.toString());
				}
				if (t.plusMinutes(30).isBefore(t)) {
					break;
				}
			}
		}
		JsonObject today = new JsonObject();
		today.addProperty("send_date_name", "今天");
		today.addProperty("send_date_value", LocalDate.now().toString());
		today.add("send_time_list", times);
		days.add(today);
		return days;
	}
}
