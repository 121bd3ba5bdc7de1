package com.tortavan.app.activity.setting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Asks the backend stand-in for the seed user's addresses and invoice titles, or adds some, as the screens do. */
public final class UserData {

	/** The reply envelope of path called with user_id=1 and the given name/value pairs. */
	public static JsonObject call(String path, String... params) {
		StringBuilder url = new StringBuilder(System.getProperty("tortavan.server")).append(path).append("?user_id=1");
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves an address in 北京市东城区 with the account's own mobile; returns it. */
	public static JsonObject address(String name, String info) {
		return call("/Address/SaveUserAddress", "user_name", name, "gender", "0", "mobile", "13800138000",
				"city_id", "1", "district_id", "101", "address_info", info).getAsJsonObject("data");
	}

	public static JsonArray addresses() {
		return call("/Address/GetUserAddressLists").getAsJsonArray("data");
	}

	public static JsonArray invoices() {
		return call("/User/GetUserInvoiceList").getAsJsonArray("data");
	}

	/** The element of list whose field equals value; null when none does. */
	public static JsonObject find(JsonArray list, String field, String value) {
		for (int i = 0; i < list.size(); i++) {
			JsonObject o = list.get(i).getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}
}
