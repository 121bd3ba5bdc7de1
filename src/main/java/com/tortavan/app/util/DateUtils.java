/*
 * Formats a Date as text with a given pattern; parsePatterns offers the app's date layouts by
 * index.
 */
package com.tortavan.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Date patterns by index; [11] is the compact "yyyyMMddHHmmss".
	 */
	public static final String[] parsePatterns = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
			"yyyy.MM.dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyyMMdd",
			"yyyyMMddHHmm", "yyyyMMddHHmmss" };

	public static String getStringByDate(Date date, String pattern) {
		// A new formatter per call means threads never share one, since SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
