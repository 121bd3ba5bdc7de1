// Stands in for the app's backend (not available): the other version's queue tickets, notices (the system's
// messages and the shops' offers) and follows, in its envelope {isError, rvNum, errarMess, objResult}. The polls
// (the notice service's) answer with what is new to the user since the last poll.
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OldNoticeApi {

	static final int NO_TICKET = 2;
	static final int NO_USER = 3;
	static final int NO_SHOP = 4;

	private final Store store;
	/** Per customer id: the notices the polls have handed over. */
	private final Map<String, Set<String>> sentNotices = new HashMap<>();
	/** Per ticket id: the wait the polls last handed over. */
	private final Map<String, Integer> sentWaits = new HashMap<>();

	OldNoticeApi(Store store) {
		this.store = store;
	}

	private String shopName(String id) {
		Store.Shop s = store.shop(id);
		return s == null ? "" : s.shop_name;
	}

	private boolean follows(String customerId, String supplierId) {
		for (Store.OldFollow f : store.oldNotices.follows) {
			if (f.customerId.equals(customerId) && f.supplierId.equals(supplierId)) {
				return true;
			}
		}
		return false;
	}

	/** The customer's messages, newest first: the system's and the offers of the shops followed. */
	private List<Store.OldNotice> messages(String customerId) {
		List<Store.OldNotice> out = new ArrayList<>();
		for (Store.OldNotice n : store.oldNotices.notices) {
			if ("1".equals(n.supplierId) || follows(customerId, n.supplierId)) {
				out.add(0, n);
			}
		}
		return out;
	}

	private JsonObject notice(Store.OldNotice n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("title", n.title);
		o.addProperty("content", n.content);
		o.addProperty("imageUrl", n.imageUrl);
		o.addProperty("time", n.time);
		o.addProperty("supplierId", n.supplierId);
		o.addProperty("supplierName", "1".equals(n.supplierId) ? "" : shopName(n.supplierId));
		return o;
	}

	/** Page PageCurrent (from 1) of PageSize notices. */
	private Reply page(JsonObject body, List<Store.OldNotice> all) {
		int size = Math.max(1, number(OldApi.text(body, "PageSize"), 10));
		int from = (Math.max(1, number(OldApi.text(body, "PageCurrent"), 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			out.add(notice(all.get(i)));
		}
		return Reply.old(0, "", out);
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Reply bad() {
		return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
	}

	/** SpecialOffer/GetListByCustomerID {PageSize, PageCurrent, CustomerID}: the customer's messages. */
	Reply customerNotices(Request r) {
		JsonObject body = OldApi.body(r);
		return body == null ? bad() : page(body, messages(OldApi.text(body, "CustomerID")));
	}

	/** SpecialOffer/GetSpecialOfferList {PageSize, PageCurrent, SupplierID}: one shop's offers, newest first. */
	Reply shopNotices(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		List<Store.OldNotice> offers = new ArrayList<>();
		for (Store.OldNotice n : store.oldNotices.notices) {
			if (n.supplierId.equals(OldApi.text(body, "SupplierID"))) {
				offers.add(0, n);
			}
		}
		return page(body, offers);
	}

	/** SpecialOffer/GetNewListByCustomerID {CustomerID}: the customer's messages not handed over by a poll yet. */
	Reply newNotices(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		String customer = OldApi.text(body, "CustomerID");
		Set<String> sent = sentNotices.computeIfAbsent(customer, k -> new HashSet<>());
		JsonArray out = new JsonArray();
		for (Store.OldNotice n : messages(customer)) {
			if (sent.add(n.id)) {
				out.add(notice(n));
			}
		}
		return Reply.old(0, "", out);
	}

	/** SpecialOffer/GetSupplierIDByCustomerID {CustomerID}: the ids of the shops the customer follows. */
	Reply followed(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		JsonArray out = new JsonArray();
		for (Store.OldFollow f : store.oldNotices.follows) {
			if (f.customerId.equals(OldApi.text(body, "CustomerID"))) {
				out.add(f.supplierId);
			}
		}
		return Reply.old(0, "", out);
	}

	/** Follower/InsertOrTDFollowerInfo {SupplierID, CustomerID, Token, IsOr}: IsOr 0 follows the shop, 1 stops. */
	Reply follow(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		String customer = OldApi.text(body, "CustomerID");
		String supplier = OldApi.text(body, "SupplierID");
		if (store.oldUser(customer) == null) {
			return Reply.old(NO_USER, "请先登录", null);
		}
		if (store.shop(supplier) == null) {
			return Reply.old(NO_SHOP, "没有这家餐厅", null);
		}
		store.oldNotices.follows.removeIf(f -> f.customerId.equals(customer) && f.supplierId.equals(supplier));
		if ("0".equals(OldApi.text(body, "IsOr"))) {
			Store.OldFollow f = new Store.OldFollow();
			f.customerId = customer;
			f.supplierId = supplier;
			store.oldNotices.follows.add(f);
		}
		return Reply.old(0, "", null);
	}

	private JsonObject ticket(Store.OldTicket t) {
		JsonObject o = new JsonObject();
		o.addProperty("id", t.id);
		o.addProperty("phone", t.phone);
		o.addProperty("restId", t.restId);
		o.addProperty("restName", shopName(t.restId));
		o.addProperty("waitCount", t.countNumber);
		return o;
	}

	/** Queue/GetNumberAll {Phone}: the phone's tickets. */
	Reply tickets(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		JsonArray out = new JsonArray();
		for (Store.OldTicket t : store.oldNotices.tickets) {
			if (t.phone.equals(OldApi.text(body, "Phone"))) {
				out.add(ticket(t));
			}
		}
		return Reply.old(0, "", out);
	}

	/** Queue/GetOneUser {phone, supplierID}: the phone's ticket at that shop. */
	Reply oneTicket(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		for (Store.OldTicket t : store.oldNotices.tickets) {
			if (t.phone.equals(OldApi.text(body, "phone")) && t.restId.equals(OldApi.text(body, "supplierID"))) {
				JsonObject o = new JsonObject();
				o.addProperty("supplierName", shopName(t.restId));
				o.addProperty("time", t.time);
				o.addProperty("userName", t.userName);
				o.addProperty("phone", t.phone);
				o.addProperty("seatNumber", t.seatNumber);
				o.addProperty("remark", t.remark);
				o.addProperty("countNumber", String.valueOf(t.countNumber));
				return Reply.old(0, "", o);
			}
		}
		return Reply.old(NO_TICKET, "没有您在这家餐厅的排队", null);
	}

	/** Queue/GetSendUser {phone}: the phone's tickets whose wait changed since the last poll (or never sent). */
	Reply ticketCalls(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return bad();
		}
		JsonArray out = new JsonArray();
		for (Store.OldTicket t : store.oldNotices.tickets) {
			if (t.phone.equals(OldApi.text(body, "phone")) && !Integer.valueOf(t.countNumber).equals(sentWaits.get(t.id))) {
				sentWaits.put(t.id, t.countNumber);
				out.add(ticket(t));
			}
		}
		return Reply.old(0, "", out);
	}
}
