// Stands in for the app's backend (not available): the other version's accounts (com.tortavan.activity) in its
// envelope {isError, rvNum, errarMess, objResult}: register and login, profile, past delivery addresses, SMS codes
// (the client reads the code back from the reply), card activation.
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

final class OldAccountApi {

	static final int WRONG_LOGIN = 2;
	static final int NAME_TAKEN = 3;
	static final int NO_USER = 4;
	static final int CARD_ACTIVE = 5;

	private final Store store;
	private final Random random = new Random();

	OldAccountApi(Store store) {
		this.store = store;
	}

	/** The MD5 hex of a text: the form a password is kept in and logged in with. */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** User/DoRegister {Sign, UserName (e-mail), Pwd (as typed)}: a new account; objResult its id. */
	Reply register(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null || OldApi.text(body, "UserName").isEmpty() || OldApi.text(body, "Pwd").isEmpty()) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		String name = OldApi.text(body, "UserName");
		for (Store.OldUser u : store.oldUsers) {
			if (u.name.equalsIgnoreCase(name)) {
				return Reply.old(NAME_TAKEN, "该邮箱已注册", null);
			}
		}
		Store.OldUser user = new Store.OldUser();
		user.id = String.valueOf(store.oldUsers.size() + 1);
		user.name = name;
		user.password = md5(OldApi.text(body, "Pwd"));
		user.phone = "";
		store.oldUsers.add(user);
		return Reply.old(0, "", new JsonPrimitive(user.id));
	}

	/** User/DoLogin {UserName (e-mail or phone), Pwd (MD5 hex)}: objResult {UserId, UserName, Phone}. */
	Reply login(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		for (Store.OldUser u : store.oldUsers) {
			String name = OldApi.text(body, "UserName");
			if ((u.name.equalsIgnoreCase(name) || !u.phone.isEmpty() && u.phone.equals(name))
					&& u.password.equalsIgnoreCase(OldApi.text(body, "Pwd"))) {
				JsonObject info = new JsonObject();
				info.addProperty("UserId", u.id);
				info.addProperty("UserName", u.name);
				info.addProperty("Phone", u.phone);
				return Reply.old(0, "", info);
			}
		}
		return Reply.old(WRONG_LOGIN, "用户名或密码错误", null);
	}

	/** User/FindPassword {UserName (e-mail or phone), Sign}: the password goes to the account's e-mail (none is sent here). */
	Reply findPassword(Request r) {
		JsonObject body = OldApi.body(r);
		String name = body == null ? "" : OldApi.text(body, "UserName");
		for (Store.OldUser u : store.oldUsers) {
			if (u.name.equalsIgnoreCase(name) || !u.phone.isEmpty() && u.phone.equals(name)) {
				return Reply.old(0, "", new JsonPrimitive("密码已发送至您的邮箱"));
			}
		}
		return Reply.old(NO_USER, "用户不存在", null);
	}

	private Store.OldUser user(Request r) {
		JsonObject body = OldApi.body(r);
		return body == null ? null : store.oldUser(OldApi.text(body, "UserId"));
	}

	/** User/GetUserInfo {UserId, Sign}: objResult {name, phone, address (the last delivery address)}. */
	Reply userInfo(Request r) {
		Store.OldUser u = user(r);
		if (u == null) {
			return Reply.old(NO_USER, "用户不存在", null);
		}
		JsonObject info = new JsonObject();
		info.addProperty("name", u.name);
		info.addProperty("phone", u.phone);
		String address = "";
		if (!u.history.isEmpty()) {
			JsonObject last = u.history.get(u.history.size() - 1);
			address = last.get("cityName").getAsString() + last.get("areaName").getAsString()
					+ last.get("detailedAddress").getAsString();
		}
		info.addProperty("address", address);
		return Reply.old(0, "", info);
	}

	/** User/GetUserHistory {UserId, Sign}: objResult the user's past delivery addresses, newest first. */
	Reply history(Request r) {
		Store.OldUser u = user(r);
		if (u == null) {
			return Reply.old(NO_USER, "用户不存在", null);
		}
		JsonArray list = new JsonArray();
		for (int i = u.history.size() - 1; i >= 0; i--) {
			list.add(u.history.get(i));
		}
		return Reply.old(0, "", list);
	}

	/**
	 * Order/SendVCode {Sign, MobileNumber, CodeType}: a new code for the phone; objResult {MobileNum, MobileCode,
	 * DiscountRate (the VIP rate of the account with that phone, 1 for none)}.
	 */
	Reply sendCode(Request r) {
		JsonObject body = OldApi.body(r);
		String phone = body == null ? "" : OldApi.text(body, "MobileNumber");
		if (!phone.matches("1\\d{10}")) {
			return Reply.old(OldApi.BAD_REQUEST, "手机号码格式错误", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.oldSmsCodes.put(phone, code);
		JsonObject sent = new JsonObject();
		sent.addProperty("MobileNum", phone);
		sent.addProperty("MobileCode", code);
		sent.addProperty("DiscountRate", vipRate(phone));
		return Reply.old(0, "", sent);
	}

	/** The share of the price that the account with the phone pays; 1 when none has a VIP rate. */
	double vipRate(String phone) {
		for (Store.OldUser u : store.oldUsers) {
			if (u.phone.equals(phone) && u.vipRate > 0) {
				return u.vipRate;
			}
		}
		return 1;
	}

	/** ActivateCard/InsertActivateCard {CardNumber, Name, Sex, Phone, Email, PhoneMAC}: activates a card once. */
	Reply activateCard(Request r) {
		JsonObject body = OldApi.body(r);
		if (body == null || OldApi.text(body, "CardNumber").isEmpty()) {
			return Reply.old(OldApi.BAD_REQUEST, "请求格式错误", null);
		}
		String card = OldApi.text(body, "CardNumber");
		if (store.activatedCards.containsKey(card)) {
			return Reply.old(CARD_ACTIVE, "该卡已激活", null);
		}
		store.activatedCards.put(card, body);
		return Reply.old(0, "", new JsonPrimitive("激活成功"));
	}
}
