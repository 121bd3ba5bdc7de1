// Stands in for the app's backend (not available): the outcome of one call, sent in the envelope
// {"status_code","status_message","timestamp","data"}.
package com.tortavan.server;

import com.google.gson.JsonElement;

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

	private Reply(int code, String message, JsonElement data) {
		this(code, message, data, null, null);
	}

	private Reply(int code, String message, JsonElement data, String type, byte[] file) {
		this.code = code;
		this.message = message;
		this.data = data;
		this.type = type;
		this.file = file;
	}

	public static Reply file(String type, byte[] file) {
		return new Reply(OK, "成功", null, type, file);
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
