package com.tortavan.app.util;

public class StringUtil {

	/**
	 * True for null and for text that is empty or only whitespace.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True when the text is one or more digits 0-9.
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
