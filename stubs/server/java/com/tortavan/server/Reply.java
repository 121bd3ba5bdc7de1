// Stands in for the app's backend (not available): the outcome of one call, sent in the envelope
// {"status_code","status_message","timestamp","data"}.
package com.tortavan.server;

import com.google.gson.JsonElement;

public final class Reply {

	public static final int OK = 1;

	public final int code;
	public final String message;
	/** Left out of the envelope when null. */
	public final JsonElement data;

	private Reply(int code, String message, JsonElement data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static Reply ok(JsonElement data) {
		return new Reply(OK, "成功", data);
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}
}
