package com.tortavan.app.net.utils;

/**
 * One request parameter (name=value). A null value is sent as an empty string.
 */
public class RequestParameter {

	private String name;
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
