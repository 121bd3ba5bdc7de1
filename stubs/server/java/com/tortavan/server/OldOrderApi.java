// Stands in for the app's backend (not available): the other version's orders (com.tortavan.activity) in its envelope
// {isError, rvNum, errarMess, objResult}: table bookings and their order-and-pay dishes, dine-in orders with their
// service requests, take-out orders with packaging, delivery fee, VIP rate and promo codes, each user's orders by
// type and each order's detail. Prices come from the restaurants' own dishes (shops.json) and fees (old_shops.json).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

final class OldOrderApi {

	static final int NO_ORDER = 3;
	static final int REFUSED = 4;

	static final int TAKE_OUT = 1, DINE_IN = 2, TABLE = 3;
	/** The seat needs and diner types, in the order the client's lists have them (SeatNeed, DinerTypeId from 1). */
	static final String[] SEATS = {"大厅", "包间", "均可"};
	static final String[] DINERS = {"朋友", "家人", "客户", "同事"};

	private final Store store;
	private final OldShopApi shops;
	private final OldAccountApi accounts;

	OldOrderApi(Store store, OldShopApi shops, OldAccountApi accounts) {
		this.store = store;
		this.shops = shops;
		this.accounts = accounts;
	}

	private Store.OldOrder create(int type, String userId, Store.Shop s) {
		Store.OldOrder o = new Store.OldOrder();
		o.id = String.valueOf(10001 + store.oldOrders.size());
		o.type = type;
		o.userId = userId;
		o.shopId = s.shop_id;
		o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
		o.detail.addProperty("restId", String.valueOf(s.shop_id));
		o.detail.addProperty("restName", s.shop_name);
		o.detail.addProperty("rest_name", s.shop_name);
		store.oldOrders.add(o);
		return o;
	}

	private Store.OldOrder order(String id, int type) {
		for (Store.OldOrder o : store.oldOrders) {
			if (o.id.equals(id) && o.type == type) {
				return o;
			}
		}
		return null;
	}

	private static boolean phone(String text) {
		return text.matches("1\\d{10}");
	}

	/** The dishes of a cart as the detail shows them, "name×num" joined by "、". */
	private String dishes(Store.Shop s, JsonArray cuisine) {
		StringBuilder text = new StringBuilder();
		for (JsonElement e : cuisine) {
			JsonObject item = e.getAsJsonObject();
			text.append(text.length() > 0 ? "、" : "").append(shops.food(s, OldApi.text(item, "id")).food_name)
					.append("×").append((int) OldShopApi.number(item, "num", 1));
		}
		return text.toString();
	}

	/**
	 * Order/TableReserve {UserId, SupplierID, DataTime, ForOthers, OtherName, DinerTypeId, PersonNum, SeatNeed,
	 * UserName, Mobile, Sex, Remark}: books a table; objResult the booking {restId, orderId, restName, name, phone,
	 * time, dinnerName, personNum, seatRequest, remark}.
	 */
	Reply reserve(Request r) {
		JsonObject body = OldApi.body(r);
		Store.Shop s = body == null ? null : store.shop(OldApi.text(body, "SupplierID"));
		if (s == null) {
			return Reply.old(OldShopApi.NOT_FOUND, "餐厅不存在", null);
		}
		int persons = (int) OldShopApi.number(body, "PersonNum", 0);
		int seat = (int) OldShopApi.number(body, "SeatNeed", 0);
		String time = OldApi.text(body, "DataTime");
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(time);
		} catch (ParseException e) {
			return Reply.old(OldApi.BAD_REQUEST, "请选择用餐时间", null);
		}
		if (persons < 1 || seat < 1 || seat > SEATS.length || OldApi.text(body, "UserName").isEmpty()
				|| !phone(OldApi.text(body, "Mobile"))) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		boolean forOthers = OldShopApi.number(body, "ForOthers", 0) == 1;
		int diner = (int) OldShopApi.number(body, "DinerTypeId", 0);
		Store.OldOrder o = create(TABLE, OldApi.text(body, "UserId"), s);
		o.time = time;
		o.persons = persons;
		JsonObject b = new JsonObject();
		b.addProperty("restId", String.valueOf(s.shop_id));
		b.addProperty("orderId", o.id);
		b.addProperty("restName", s.shop_name);
		b.addProperty("name", OldApi.text(body, "UserName"));
		b.addProperty("phone", OldApi.text(body, "Mobile"));
		b.addProperty("time", time);
		b.addProperty("dinnerName", forOthers ? OldApi.text(body, "OtherName") : "");
		b.addProperty("personNum", persons);
		b.addProperty("seatRequest", SEATS[seat - 1]);
		b.addProperty("remark", OldApi.text(body, "Remark"));
		o.booking = b;
		JsonObject d = o.detail;
		d.addProperty("name", OldApi.text(body, "UserName"));
		d.addProperty("phone", OldApi.text(body, "Mobile"));
		d.addProperty("meal_time", time);
		d.addProperty("person_num", persons);
		d.addProperty("seat_request", SEATS[seat - 1]);
		if (forOthers) {
			d.addProperty("dinner_name", OldApi.text(body, "OtherName")
					+ (diner >= 1 && diner <= DINERS.length ? "（" + DINERS[diner - 1] + "）" : ""));
		}
		d.addProperty("remark", OldApi.text(body, "Remark"));
		d.addProperty("content", "[饭点] 邀请：我订了" + time + "的" + s.shop_name + "餐厅，电话:" + s.shop_tel + ",地址是"
				+ s.shop_address + "," + OldApi.text(body, "UserName") + "订位。到时见！");
		return Reply.old(0, "", b);
	}

	/**
	 * Order/DDFTableReserve {OrderNumber (the booking), Cuisine, IsInvoice, InvoiceType, InvoiceTitle}: the dishes
	 * ordered ahead for a booked table, priced as dine-in (meal, service fee, tea per person), with a card-pay trade
	 * opened for them; objResult {token, tradeNo}.
	 */
	Reply orderAhead(Request r) {
		JsonObject body = OldApi.body(r);
		Store.OldOrder o = body == null ? null : order(OldApi.text(body, "OrderNumber"), TABLE);
		if (o == null || !body.has("Cuisine")) {
			return Reply.old(NO_ORDER, "订单不存在", null);
		}
		Store.Shop s = store.shop(String.valueOf(o.shopId));
		Double meal = shops.meal(s, body.getAsJsonArray("Cuisine"));
		if (meal == null) {
			return Reply.old(OldShopApi.NOT_FOUND, "菜品不存在", null);
		}
		Store.OldShop extra = store.oldShop(s.shop_id);
		o.meal = meal;
		o.total = meal * (1 + extra.serviceFee) + extra.teaBitFee * o.persons;
		o.tradeNo = "DDF" + o.id;
		o.detail.addProperty("detail_dishes", dishes(s, body.getAsJsonArray("Cuisine")));
		o.detail.addProperty("detail_total", OldShopApi.money(o.total));
		o.detail.addProperty("detail_status", "待支付");
		JsonObject trade = new JsonObject();
		trade.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		trade.addProperty("tradeNo", o.tradeNo);
		return Reply.old(0, "", trade);
	}

	/**
	 * Order/DininOrderAdd {UserId, Name, Mobile, SupplierId, PayType, Remark, DineNumber, TabelNo, ValidateType,
	 * ValidateCode | ServerNo, PersonNum, Cuisine, ...}: a dine-in order, once the table is shown to be in the
	 * restaurant (its QR code, or the waiter's number); objResult {OrderNumber, SupplierId, CustomerID}.
	 */
	Reply dineIn(Request r) {
		JsonObject body = OldApi.body(r);
		Store.Shop s = body == null ? null : store.shop(OldApi.text(body, "SupplierId"));
		if (s == null || !body.has("Cuisine")) {
			return Reply.old(OldShopApi.NOT_FOUND, "餐厅不存在", null);
		}
		String id = String.valueOf(s.shop_id);
		boolean shown = "1".equals(OldApi.text(body, "ValidateType"))
				? OldApi.text(body, "ValidateCode").equals("http://click.order.example/download.php?supplier=" + id)
				: "2".equals(OldApi.text(body, "ValidateType")) && OldApi.text(body, "ServerNo").equals(id);
		if (!shown) {
			return Reply.old(REFUSED, "桌号未能验证", null);
		}
		Double meal = shops.meal(s, body.getAsJsonArray("Cuisine"));
		if (meal == null || meal == 0) {
			return Reply.old(OldShopApi.NOT_FOUND, "菜品不存在", null);
		}
		Store.OldOrder o = create(DINE_IN, OldApi.text(body, "UserId"), s);
		o.persons = (int) OldShopApi.number(body, "PersonNum", 1);
		o.meal = meal;
		price(o, s);
		o.detail.addProperty("detail_table", OldApi.text(body, "TabelNo"));
		o.detail.addProperty("person_num", o.persons);
		o.detail.addProperty("name", OldApi.text(body, "Name"));
		o.detail.addProperty("phone", OldApi.text(body, "Mobile"));
		o.detail.addProperty("detail_dishes", dishes(s, body.getAsJsonArray("Cuisine")));
		o.detail.addProperty("remark", OldApi.text(body, "Remark"));
		JsonObject placed = new JsonObject();
		placed.addProperty("OrderNumber", o.id);
		placed.addProperty("SupplierId", id);
		placed.addProperty("CustomerID", o.userId);
		return Reply.old(0, "", placed);
	}

	/** A dine-in order's total: meal, the restaurant's service fee rate on it, tea per person. */
	private void price(Store.OldOrder o, Store.Shop s) {
		Store.OldShop extra = store.oldShop(s.shop_id);
		o.total = o.meal * (1 + extra.serviceFee) + extra.teaBitFee * o.persons;
		o.detail.addProperty("detail_total", OldShopApi.money(o.total));
	}

	/** Order/DininOrderUpdate {OrderNumber, Cuisine}: dishes added to a dine-in order, its total priced again. */
	Reply dineInAdd(Request r) {
		JsonObject body = OldApi.body(r);
		Store.OldOrder o = body == null ? null : order(OldApi.text(body, "OrderNumber"), DINE_IN);
		if (o == null || !body.has("Cuisine")) {
			return Reply.old(NO_ORDER, "订单不存在", null);
		}
		Store.Shop s = store.shop(String.valueOf(o.shopId));
		Double meal = shops.meal(s, body.getAsJsonArray("Cuisine"));
		if (meal == null) {
			return Reply.old(OldShopApi.NOT_FOUND, "菜品不存在", null);
		}
		o.meal += meal;
		price(o, s);
		o.detail.addProperty("detail_dishes", o.detail.get("detail_dishes").getAsString() + "、"
				+ dishes(s, body.getAsJsonArray("Cuisine")));
		return Reply.old(0, "", new JsonPrimitive("加菜成功"));
	}

	/**
	 * Order/Reminder {OrderId, Type (0 hasten, 1 serve, 2 the bill), Cancel}: a service request on a dine-in order,
	 * or (Cancel 1) the withdrawal of that request, or of the latest one when no type is named.
	 */
	Reply reminder(Request r) {
		JsonObject body = OldApi.body(r);
		Store.OldOrder o = body == null ? null : order(OldApi.text(body, "OrderId"), DINE_IN);
		if (o == null) {
			return Reply.old(NO_ORDER, "订单不存在", null);
		}
		int type = (int) OldShopApi.number(body, "Type", -1);
		String[] done = {"已为您催单", "已通知餐厅上菜", "已通知服务员买单"};
		String[] named = {"催单", "上菜", "买单"};
		if (OldShopApi.number(body, "Cancel", 0) == 1) {
			Integer withdrawn = o.requests.contains(type) ? Integer.valueOf(type)
					: o.requests.isEmpty() ? null : o.requests.get(o.requests.size() - 1);
			if (withdrawn == null) {
				return Reply.old(REFUSED, "没有可取消的服务请求", null);
			}
			o.requests.remove(withdrawn);
			return Reply.old(0, "", new JsonPrimitive("已取消" + named[withdrawn]));
		}
		if (type < 0 || type >= done.length) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		o.requests.remove(Integer.valueOf(type));
		o.requests.add(type);
		return Reply.old(0, "", new JsonPrimitive(done[type]));
	}

	/** The take-out price of a cart: {dishTotal, pageFee, deliverChange, discountPrice, total}; null if a dish is unknown. */
	private JsonObject takeOutBill(Store.Shop s, JsonArray cuisine, String mobile, double coupon) {
		Double meal = shops.meal(s, cuisine);
		if (meal == null) {
			return null;
		}
		Store.OldShop extra = store.oldShop(s.shop_id);
		double packaging = 0;
		if (extra.isPF) {
			packaging = extra.packLadder > 0 ? Math.ceil(meal / extra.packLadder) * extra.packagingFee : extra.packagingFee;
		} else {
			for (JsonElement e : cuisine) {
				packaging += extra.dishPackagingFee * OldShopApi.number(e.getAsJsonObject(), "num", 1);
			}
		}
		double delivery = meal + packaging < extra.freeDeliveryLine ? s.shop_delivery_price : 0;
		double discount = coupon + (meal - coupon) * (1 - accounts.vipRate(mobile));
		JsonObject bill = new JsonObject();
		bill.addProperty("dishTotal", round(meal));
		bill.addProperty("pageFee", round(packaging));
		bill.addProperty("deliverChange", round(delivery));
		bill.addProperty("discountPrice", round(discount));
		bill.addProperty("total", round(meal + packaging + delivery - discount));
		return bill;
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	/** Why a promo code cannot be used on a meal at the restaurant (any restaurant when s is null); null if it can. */
	private String refusal(Store.Coupon c, String code, Store.Shop s, double meal, String userId) {
		if (c == null) {
			return "打折码不存在";
		} else if (s != null && c.shop_id != 0 && c.shop_id != s.shop_id) {
			return "打折码不能在本餐厅使用";
		} else if (store.oldUsedCoupons.contains(userId + "|" + c.coupon_code.toUpperCase(Locale.ROOT))) {
			return "打折码已使用";
		} else if (meal < c.min_amount) {
			return "菜品满" + OldShopApi.money(c.min_amount) + "元才能使用该打折码";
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

	/** DingCan/GetCouponInfo {couponCode, total (the meal), customerID}: objResult {disTotal}, the meal less the code's amount. */
	Reply coupon(Request r) {
		JsonObject body = OldApi.body(r);
		String code = body == null ? "" : OldApi.text(body, "couponCode");
		double meal = body == null ? 0 : OldShopApi.number(body, "total", 0);
		Store.Coupon c = coupon(code);
		String refused = refusal(c, code, null, meal, OldApi.text(body, "customerID"));
		if (refused != null) {
			return Reply.old(REFUSED, refused, null);
		}
		JsonObject o = new JsonObject();
		o.addProperty("disTotal", OldShopApi.money(meal - c.amount));
		return Reply.old(0, "", o);
	}

	/** The bill of a take-out request (supplierID/restId, mobile/phone, discountNum, cuisine), or the refusal. */
	private Object takeOut(JsonObject body, String shopKey, String phoneKey, String userId) {
		Store.Shop s = body == null ? null : store.shop(OldApi.text(body, shopKey));
		if (s == null || !body.has("cuisine")) {
			return Reply.old(OldShopApi.NOT_FOUND, "餐厅不存在", null);
		}
		String code = OldApi.text(body, "discountNum");
		Store.Coupon c = code.isEmpty() ? null : coupon(code);
		JsonObject bill = takeOutBill(s, body.getAsJsonArray("cuisine"), OldApi.text(body, phoneKey), 0);
		if (bill == null || bill.get("dishTotal").getAsDouble() == 0) {
			return Reply.old(OldShopApi.NOT_FOUND, "菜品不存在", null);
		}
		if (!code.isEmpty()) {
			String refused = refusal(c, code, s, bill.get("dishTotal").getAsDouble(), userId);
			if (refused != null) {
				return Reply.old(REFUSED, refused, null);
			}
			bill = takeOutBill(s, body.getAsJsonArray("cuisine"), OldApi.text(body, phoneKey), c.amount);
		}
		return bill;
	}

	/**
	 * Total/WaimaiTotal {supplierID, mobile, discountNum, cuisine}: the take-out bill: dishes, packaging (per step of
	 * the meal, or per dish), delivery (free from the restaurant's line), discount (promo code, then the phone's VIP
	 * rate on the rest) and total.
	 */
	Reply takeOutTotal(Request r) {
		Object bill = takeOut(OldApi.body(r), "supplierID", "mobile", "");
		return bill instanceof Reply ? (Reply) bill : Reply.old(0, "", (JsonObject) bill);
	}

	/**
	 * DingCan/OrderAdd {userId, restId, name, phone, discountNum, addInfo, address, time, paytype (1 on delivery, 2
	 * online), isSendto, remark, cuisine, ...}: a take-out order, priced again here; objResult "orderId|userId", with
	 * "|tradeNo" for online payment.
	 */
	Reply takeOutAdd(Request r) {
		JsonObject body = OldApi.body(r);
		String userId = body == null ? "" : OldApi.text(body, "userId");
		Object bill = takeOut(body, "restId", "phone", userId);
		if (bill instanceof Reply) {
			return (Reply) bill;
		}
		if (OldApi.text(body, "name").isEmpty() || !phone(OldApi.text(body, "phone"))) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		Store.Shop s = store.shop(OldApi.text(body, "restId"));
		Store.OldOrder o = create(TAKE_OUT, userId, s);
		o.total = ((JsonObject) bill).get("total").getAsDouble();
		if (!OldApi.text(body, "discountNum").isEmpty()) {
			store.oldUsedCoupons.add(userId + "|" + OldApi.text(body, "discountNum").toUpperCase(Locale.ROOT));
		}
		boolean online = "2".equals(OldApi.text(body, "paytype"));
		o.tradeNo = online ? "WM" + o.id : null;
		JsonObject d = o.detail;
		d.addProperty("name", OldApi.text(body, "name"));
		d.addProperty("phone", OldApi.text(body, "phone"));
		d.addProperty("detail_address", "sendto".equals(OldApi.text(body, "isSendto"))
				? OldApi.text(body, "addInfo") + OldApi.text(body, "address") : "到店自取");
		d.addProperty("detail_dishes", dishes(s, body.getAsJsonArray("cuisine")));
		d.addProperty("detail_total", OldShopApi.money(o.total));
		d.addProperty("detail_status", online ? "待支付" : "货到付款");
		d.addProperty("remark", OldApi.text(body, "remark"));
		return Reply.old(0, "", new JsonPrimitive(o.id + "|" + userId + (online ? "|" + o.tradeNo : "")));
	}

	/** Dingcan/GetOrderInfo, Order/GetDineOrderInfo, Order/TabelOrderDetail {Mobile, OrderId}: the order's fields. */
	private Reply detail(Request r, int type) {
		JsonObject body = OldApi.body(r);
		Store.OldOrder o = body == null ? null : order(OldApi.text(body, "OrderId"), type);
		return o == null ? Reply.old(NO_ORDER, "订单不存在", null) : Reply.old(0, "", o.detail);
	}

	Reply takeOutDetail(Request r) {
		return detail(r, TAKE_OUT);
	}

	Reply dineInDetail(Request r) {
		return detail(r, DINE_IN);
	}

	Reply tableDetail(Request r) {
		return detail(r, TABLE);
	}

	/** Dingcan/OrderInfoList, Order/DineOrderInfoList, Order/TabelOrderList {UserId, Page, PageSize}: newest first. */
	private Reply list(Request r, int type) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		int size = Math.max(1, (int) OldShopApi.number(body, "PageSize", 10));
		int skip = Math.max(0, ((int) OldShopApi.number(body, "Page", 1) - 1) * size);
		JsonArray page = new JsonArray();
		for (int i = store.oldOrders.size() - 1; i >= 0 && page.size() < size; i--) {
			Store.OldOrder o = store.oldOrders.get(i);
			if (o.type == type && o.userId.equals(OldApi.text(body, "UserId")) && skip-- <= 0) {
				JsonObject item = new JsonObject();
				item.addProperty("orderId", o.id);
				item.addProperty("status", o.status);
				item.addProperty("restName", o.detail.get("restName").getAsString());
				item.addProperty("time", o.time);
				item.addProperty("total", OldShopApi.money(o.total));
				page.add(item);
			}
		}
		return Reply.old(0, "", page);
	}

	Reply takeOutList(Request r) {
		return list(r, TAKE_OUT);
	}

	Reply dineInList(Request r) {
		return list(r, DINE_IN);
	}

	Reply tableList(Request r) {
		return list(r, TABLE);
	}
}
