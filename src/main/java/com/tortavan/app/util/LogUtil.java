/*
 * Logging helpers. Only d writes, under one fixed tag with the caller's tag prefixed. i, w and
 * e(String, String) do nothing, and e(Exception) prints the stack trace.
 */
package com.tortavan.app.util;

import android.util.Log;

public class LogUtil {

	private final static String LOG_TAG_STRING = "ETS_Android";

	public static void d(String TAG, String string) {
		try {
			Log.d(LOG_TAG_STRING, TAG + " : " + string);
		} catch (Throwable e) {
		}
	}

	public static void i(String TAG, String string) {
	}

	public static void e(String TAG, String string) {
	}

	public static void w(String TAG, String string) {
	}

	/**
	 * Any Throwable raised while printing is swallowed.
	 */
	public static void e(Exception e) {
		try {
			e.printStackTrace();
		} catch (Throwable e1) {
		}
	}

}
