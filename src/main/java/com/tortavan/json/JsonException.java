package com.tortavan.json;

/**
 * A JSON text that cannot be read, or a value that cannot be stored or is missing.
 */
public class JsonException extends Exception {

	public JsonException(Throwable cause) {
		super(cause);
	}
}
