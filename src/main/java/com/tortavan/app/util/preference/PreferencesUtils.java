/*
 * Wraps one SharedPreferences file opened in private mode: each getter returns the stored value,
 * or the caller's default when the key is absent, and each setter writes one key and commits it at
 * once.
 */
package com.tortavan.app.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private SharedPreferences file.
 */
public class PreferencesUtils {

	private SharedPreferences preferences;

	public PreferencesUtils(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit() writes synchronously before returning, and each put opens and commits its own
		// editor, so several puts in a row mean several writes.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		// Reading a key that was stored under another type throws ClassCastException rather than
		// returning the default.
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
