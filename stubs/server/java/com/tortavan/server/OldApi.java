// Stands in for the app's backend (not available): the calls of the other version's screens (com.tortavan.activity),
// answered in their envelope {isError, rvNum, errarMess, objResult}; each request's JSON comes in the query or form
// key the client names (jsondate, jsonDate, jsonUserInfo).
package com.tortavan.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

final class OldApi {

	/** rvNum of a request the server cannot read. */
	static final int BAD_REQUEST = 1;

	private final Store store;
	/** This server's address, which the release files' paths are served under. */
	private final Supplier<String> base;
	/** Usage reports received, by type. */
	final Map<String, Integer> reports = new HashMap<>();

	OldApi(Store store, Supplier<String> base) {
		this.store = store;
		this.base = base;
	}

	/** The request's JSON object, from whichever payload key it came in; null when none can be read. */
	static JsonObject body(Request r) {
		for (String key : new String[] {"jsondate", "jsonDate", "jsonUserInfo"}) {
			String text = r.get(key, null);
			if (text != null) {
				try {
					return JsonParser.parseString(text).getAsJsonObject();
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	static String text(JsonObject body, String key) {
		return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
	}

	/** Supplier/GetVersion {type, versionNo}: the newest release of that system when newer, else no objResult. */
	Reply version(Request r) {
		JsonObject body = body(r);
		if (body == null) {
			return Reply.old(BAD_REQUEST, "请求格式错误", null);
		}
		String installed = text(body, "versionNo");
		Store.Version newest = null;
		for (Store.Version v : store.versions) {
			if (v.system_name.equalsIgnoreCase(text(body, "type"))
					&& (newest == null || compare(v.version_name, newest.version_name) > 0)) {
				newest = v;
			}
		}
		if (newest == null || compare(newest.version_name, installed) <= 0) {
			return Reply.old(0, "已是最新版本", null);
		}
		JsonObject info = new JsonObject();
		info.addProperty("force", newest.version_compulsory ? 1 : 0);
		info.addProperty("msg", newest.version_desc);
		info.addProperty("url", base.get() + newest.download_url);
		return Reply.old(0, "", info);
	}

	/** Compares dotted version names part by part as numbers ("1.10" is after "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Statistics/Report {type, content, userId, version}: counts the report. */
	Reply report(Request r) {
		JsonObject body = body(r);
		if (body == null) {
			return Reply.old(BAD_REQUEST, "请求格式错误", null);
		}
		reports.merge(text(body, "type"), 1, Integer::sum);
		return Reply.old(0, "", null);
	}
}
