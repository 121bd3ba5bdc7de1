/*
 * Callback contract that turns a response string into a parsed object.
 */
package com.tortavan.app.net;

public interface ParseHandler {

	public Object handle(String str);
}
