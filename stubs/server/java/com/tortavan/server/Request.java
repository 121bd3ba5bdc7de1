// Stands in for the app's backend (not available): one request's parameters (query string, and form body for POST).
package com.tortavan.server;

import java.util.Map;

public final class Request {

	private final Map<String, String> params;

	Request(Map<String, String> params) {
		this.params = params;
	}

	/** The trimmed value; def when missing or blank. */
	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	/** The value as an int; def when missing or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name, ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The value as a finite double; null when missing or not a number. */
	public Double getDouble(String name) {
		try {
			double d = Double.parseDouble(get(name, ""));
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
