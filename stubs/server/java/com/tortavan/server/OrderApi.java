// Stands in for the app's backend (not available): take-out orders, coupon codes and payment methods
// (/OrderWaiMai/SaveOrderConfirm, /orderwaimai/GetUserOrderList, /OrderWaiMai/GetDetail, /OrderWaiMai/UseUserCouponCode,
// /Payment/GetPaymentMethodList, /Payment/UpdatePaymentMethod). Prices come from the shop's dishes in shops.json.
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Validates orders, coupon codes and payment changes against the shared Store, whose orders list
 * every method reads and saveOrderConfirm appends to. A call first resolves the user (or answers
 * session expired), then the shop, then the cart parsed from food_list, keeping only lines with a
 * positive count. The cart is checked against the shop's current dishes before any coupon check,
 * so a changed cart is answered with success and the repriced dishes. A new order takes the
 * highest existing id plus one. Cash orders start as submitted and online ones as unpaid. The
 * total is food plus delivery minus coupon, never below zero.
 */
final class OrderApi {

	static final int FAILED = 40001;
	/** The address is beyond the shop's delivery range (ShopApi.RADIUS_METERS from the centre of its city). */
	static final int OUT_OF_RANGE = 40049;
	static final int CASH = 1, POS = 7, BAIDU = 9, ALIPAY = 12;
	static final int SUBMITTED = 1, UNPAID = 3;

	private final Store store;

	OrderApi(Store store) {
		this.store = store;
	}

	Reply saveOrderConfirm(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(FAILED, "商家不存在");
		}
		List<Store.OrderLine> lines = lines(r);
		if (lines.isEmpty()) {
			return Reply.fail(FAILED, "购物车是空的");
		}
		Store.Address address = address(user.user_id, r.getInt("address_id", 0));
		if (address == null) {
			return Reply.fail(FAILED, "请选择送餐地址");
		}
		int payment = r.getInt("payment_type_id", 0);
		if (!accepts(shop, payment)) {
			return Reply.fail(FAILED, "请选择支付方式");
		}
		if (!"false".equals(r.get("is_check_delivery_distance", "true")) && !inRange(shop, address)) {
			return Reply.fail(OUT_OF_RANGE, "您的地址超出了商家的配送范围，是否仍要提交订单？");
		}
		JsonObject data = new JsonObject();
		if (changed(shop, lines, data)) {
			return Reply.ok(data);
		}
		String code = code(r);
		float food = foodAmount(lines);
		Store.Coupon coupon = null;
		if (code != null) {
			coupon = coupon(code);
			String refused = refusal(coupon, shop, food, user, code);
			if (refused != null) {
				return Reply.fail(FAILED, refused);
			}
		}
		Store.Order o = new Store.Order();
		o.order_id = nextOrderId();
		o.user_id = user.user_id;
		o.shop_id = shop.shop_id;
		o.order_time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
		o.order_payment_type_id = payment;
		o.order_status_id = payment == CASH || payment == POS ? SUBMITTED : UNPAID;
		o.send_amount = shop.shop_delivery_price;
		o.coupon_amount = coupon == null ? 0 : coupon.amount;
		o.order_amount = total(food, o.send_amount, o.coupon_amount);
		o.coupon_code = coupon == null ? null : code;
		o.address_id = address.address_id;
		o.address_info = address.address + address.info;
		o.address_mobile = address.mobile;
		o.is_immediately_send = !"false".equals(r.get("is_immediately_send", "true"));
		o.send_time = o.is_immediately_send ? null : value(r, "send_time");
		o.invoice_id = r.getInt("invoice_id", 0);
		for (Store.Invoice i : store.invoices) {
			if (i.user_id == user.user_id && i.invoice_id == o.invoice_id) {
				o.invoice_title = i.invoice_title;
			}
		}
		o.remark = value(r, "remark");
		o.food_list = lines;
		store.orders.add(o);
		data.addProperty("order_id", o.order_id);
		data.addProperty("order_amount", o.order_amount);
		data.addProperty("notify_url", notifyUrl(payment));
		return Reply.ok(data);
	}

	Reply useUserCouponCode(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(FAILED, "商家不存在");
		}
		List<Store.OrderLine> lines = lines(r);
		JsonObject data = new JsonObject();
		if (changed(shop, lines, data)) {
			return Reply.ok(data);
		}
		String code = code(r);
		float food = foodAmount(lines);
		Store.Coupon coupon = code == null ? null : coupon(code);
		String refused = code == null ? "请输入优惠券码" : refusal(coupon, shop, food, user, code);
		if (refused != null) {
			return Reply.fail(FAILED, refused);
		}
		data.addProperty("coupon_amount", coupon.amount);
		data.addProperty("order_amount", total(food, shop.shop_delivery_price, coupon.amount));
		return Reply.ok(data);
	}

	Reply userOrderList(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		List<Store.Order> mine = new ArrayList<>();
		for (Store.Order o : store.orders) {
			if (o.user_id == user.user_id) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> a.order_time.equals(b.order_time) ? Integer.compare(b.order_id, a.order_id)
				: b.order_time.compareTo(a.order_time));
		int size = Math.max(1, r.getInt("page_size", 10));
		int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
		JsonArray rows = new JsonArray();
		for (int i = from; i < Math.min(mine.size(), from + size); i++) {
			Store.Order o = mine.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("order_id", o.order_id);
			row.addProperty("shop_id", o.shop_id);
			row.addProperty("shop_name", store.shop(o.shop_id).shop_name);
			row.addProperty("order_time", o.order_time);
			row.addProperty("order_amount", money(o.order_amount));
			row.addProperty("order_status_id", o.order_status_id);
			row.addProperty("order_status_name", statusName(o.order_status_id));
			row.addProperty("order_payment_type_id", o.order_payment_type_id);
			rows.add(row);
		}
		return Reply.ok(rows);
	}

	Reply detail(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Order o = store.order(r.getInt("order_id", 0));
		if (o == null || o.user_id != user.user_id) {
			return Reply.fail(FAILED, "订单不存在");
		}
		Store.Shop shop = store.shop(o.shop_id);
		JsonObject d = new JsonObject();
		d.addProperty("order_id", o.order_id);
		d.addProperty("shop_id", o.shop_id);
		d.addProperty("shop_name", shop.shop_name);
		d.addProperty("shop_tel", shop.shop_tel);
		d.addProperty("order_time", o.order_time);
		d.addProperty("order_status_id", o.order_status_id);
		d.addProperty("order_status_name", statusName(o.order_status_id));
		d.addProperty("is_need_pay", o.order_status_id == UNPAID);
		d.addProperty("is_comment", o.order_status_id == 4 && o.is_comment);
		List<Integer> followed = store.favourites.get(user.user_id);
		d.addProperty("is_favourites_shop", followed != null && followed.contains(o.shop_id));
		d.addProperty("order_send_amount", money(o.send_amount));
		d.addProperty("order_food_box_amount", money(o.food_box_amount));
		d.addProperty("order_coupon_amount", money(o.coupon_amount));
		d.addProperty("order_amount", money(o.order_amount));
		d.addProperty("address_info", o.address_info);
		d.addProperty("address_mobile", o.address_mobile);
		d.addProperty("order_payment_type_id", o.order_payment_type_id);
		d.addProperty("order_payment_type_name", paymentName(o.order_payment_type_id));
		d.addProperty("remark", o.remark);
		d.addProperty("invoice_title", o.invoice_title);
		d.addProperty("send_time", o.send_time);
		d.add("food_list", BackendServer.GSON.toJsonTree(o.food_list));
		return Reply.ok(d);
	}

	Reply paymentMethodList(Request r) {
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(FAILED, "商家不存在");
		}
		JsonArray list = new JsonArray();
		for (int id : new int[] {CASH, BAIDU, ALIPAY}) {
			if (accepts(shop, id)) {
				JsonObject p = new JsonObject();
				p.addProperty("payment_type_id", id);
				p.addProperty("payment_type_name", paymentName(id));
				p.addProperty("notify_url", notifyUrl(id));
				list.add(p);
			}
		}
		return Reply.ok(list);
	}

	/** Sets an unpaid order's payment type; paying on delivery needs no online payment, so the order is submitted. */
	Reply updatePaymentMethod(Request r) {
		Store.Order o = store.order(r.getInt("order_id", 0));
		if (o == null) {
			return Reply.fail(FAILED, "订单不存在");
		}
		if (o.order_status_id != UNPAID) {
			return Reply.fail(FAILED, "该订单无需支付");
		}
		int payment = r.getInt("payment_type_id", 0);
		if (!accepts(store.shop(o.shop_id), payment)) {
			return Reply.fail(FAILED, "请选择支付方式");
		}
		o.order_payment_type_id = payment;
		if (payment == CASH || payment == POS) {
			o.order_status_id = SUBMITTED;
		}
		return Reply.ok(new JsonPrimitive(true));
	}

	/** Online payment always; cash on delivery where the shop takes it. */
	private static boolean accepts(Store.Shop shop, int payment) {
		return payment == BAIDU || payment == ALIPAY || (payment == CASH && shop.shop_is_daofu);
	}

	private boolean inRange(Store.Shop shop, Store.Address address) {
		for (Store.City c : store.cities) {
			if (c.city_id.equals(address.city)) {
				return ShopApi.meters(shop.shop_lat, shop.shop_long, c.city_lat, c.city_lng) <= ShopApi.RADIUS_METERS;
			}
		}
		return false;
	}

	/**
	 * Whether a dish of the cart is gone from the shop or has another price now. If so, data says so and carries the
	 * cart as the shop now sells it (null when nothing of it is left).
	 */
	private static boolean changed(Store.Shop shop, List<Store.OrderLine> lines, JsonObject data) {
		JsonArray now = new JsonArray();
		boolean changed = false;
		for (Store.OrderLine line : lines) {
			Store.Food food = food(shop, line.food_id);
			if (food == null || food.food_price != line.food_price) {
				changed = true;
			}
			if (food != null) {
				JsonObject dish = BackendServer.GSON.toJsonTree(food).getAsJsonObject();
				dish.addProperty("food_num", line.food_num);
				now.add(dish);
			}
		}
		data.addProperty("food_has_change", changed);
		data.addProperty("is_need_update_send_datetime", false);
		if (changed) {
			data.add("food_list", now.size() == 0 ? null : now);
		}
		return changed;
	}

	/** Why the code can't be used on this order; null when it can. */
	private String refusal(Store.Coupon coupon, Store.Shop shop, float food, Store.User user, String code) {
		if (coupon == null) {
			return "优惠券码无效";
		}
		if (coupon.shop_id != 0 && coupon.shop_id != shop.shop_id) {
			return "该优惠券不能在本店使用";
		}
		for (Store.Order o : store.orders) {
			if (o.user_id == user.user_id && code.equalsIgnoreCase(o.coupon_code) && o.order_status_id != 5) {
				return "该优惠券已使用";
			}
		}
		if (food < coupon.min_amount) {
			return "订单满" + money(coupon.min_amount) + "元才能使用该优惠券";
		}
		return null;
	}

	private Store.Coupon coupon(String code) {
		for (Store.Coupon c : store.coupons) {
			if (c.coupon_code.equalsIgnoreCase(code)) {
				return c;
			}
		}
		return null;
	}

	private static List<Store.OrderLine> lines(Request r) {
		try {
			List<Store.OrderLine> lines = BackendServer.GSON.fromJson(r.get("food_list", "[]"),
					new TypeToken<List<Store.OrderLine>>() {}.getType());
			List<Store.OrderLine> ordered = new ArrayList<>();
			for (Store.OrderLine line : lines) {
				if (line != null && line.food_num > 0) {
					ordered.add(line);
				}
			}
			return ordered;
		} catch (JsonParseException e) {
			return new ArrayList<>();
		}
	}

	private static float foodAmount(List<Store.OrderLine> lines) {
		float sum = 0;
		for (Store.OrderLine line : lines) {
			sum += line.food_price * line.food_num;
		}
		return sum;
	}

	private static float total(float food, float send, float coupon) {
		return Math.max(0, food + send - coupon);
	}

	/** A value the client sent, where "null" (a Java null made text) counts as none. */
	private static String value(Request r, String name) {
		String v = r.get(name, null);
		return v == null || "null".equals(v) ? null : v;
	}

	private static String code(Request r) {
		return value(r, "coupon_code");
	}

	private static Store.Food food(Store.Shop shop, int foodId) {
		for (Store.Category c : shop.categories) {
			for (Store.Food f : c.food_list) {
				if (f.food_id == foodId) {
					return f;
				}
			}
		}
		return null;
	}

	private Store.Address address(int userId, int addressId) {
		for (Store.Address a : store.addresses) {
			if (a.user_id == userId && a.address_id == addressId) {
				return a;
			}
		}
		return null;
	}

	private int nextOrderId() {
		int max = 0;
		for (Store.Order o : store.orders) {
			max = Math.max(max, o.order_id);
		}
		return max + 1;
	}

	private static String notifyUrl(int payment) {
		return "https://api.orders.example/Payment/Notify/" + payment;
	}

	static String paymentName(int id) {
		switch (id) {
		case CASH:
			return "餐到付款";
		case POS:
			return "POS机刷卡";
		case BAIDU:
			return "百度钱包";
		case ALIPAY:
			return "支付宝";
		default:
			return "";
		}
	}

	static String statusName(int id) {
		String[] names = {"", "已提交", "配送中", "待支付", "已完成", "已关闭"};
		return id > 0 && id < names.length ? names[id] : "";
	}

	/** 26 → "26", 23.5 → "23.5". */
	static String money(float amount) {
		return new BigDecimal(Float.toString(amount)).stripTrailingZeros().toPlainString();
	}
}
