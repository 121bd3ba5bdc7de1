// Stands in for the app's backend (not available): the outcome of one call, sent in the envelope
// {"status_code","status_message","timestamp","data"}, in the other version's envelope, or as a file.
package com.tortavan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Reply {

	public static final int OK = 1;
	/** The user_id names no account: the client logs the user out. */
	public static final int SESSION_EXPIRED = 40026;

	public final int code;
	public final String message;
	/** Left out of the envelope when null. */
	public final JsonElement data;
	/** A file sent as it is, without the envelope, when not null; type is its content type. */
	public final byte[] file;
	public final String type;
	/** The other version's whole reply {isError, rvNum, errarMess, objResult}, sent as it is; null otherwise. */
	public final JsonObject old;

	private Reply(int code, String message, JsonElement data) {
		this(code, message, data, null, null, null);
	}

	private Reply(int code, String message, JsonElement data, String type, byte[] file, JsonObject old) {
		this.code = code;
		this.message = message;
		this.data = data;
		this.type = type;
		this.file = file;
		this.old = old;
	}

	public static Reply file(String type, byte[] file) {
		return new Reply(OK, "成功", null, type, file, null);
	}

	/** The other version's envelope: an error when rvNum is not 0, with its message. */
	public static Reply old(int rvNum, String errarMess, JsonElement objResult) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("isError", rvNum != 0);
		envelope.addProperty("rvNum", rvNum);
		envelope.addProperty("errarMess", errarMess);
		envelope.add("objResult", objResult == null ? JsonNull.INSTANCE : objResult);
		return new Reply(rvNum == 0 ? OK : rvNum, errarMess, null, null, null, envelope);
	}

	public static Reply ok(JsonElement data) {
		return new Reply(OK, "成功", data);
	}

	/** Success with the message the client shows (data may be null). */
	public static Reply ok(String message, JsonElement data) {
		return new Reply(OK, message, data);
	}

	public static Reply expired() {
		return new Reply(SESSION_EXPIRED, "登录已过期，请重新登录", null);
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}
}
