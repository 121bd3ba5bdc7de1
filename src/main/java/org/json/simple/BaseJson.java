/*
 * Wraps Gson to turn JSON text into objects of a caller-given generic type and objects back into
 * JSON, logging any exception and returning null or an empty string instead of throwing.
 */
package org.json.simple;

import com.tortavan.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseJson {

	private static synchronized Object parser(Type typeOfT, String json) {
		Object result = null;
		try {
			// Null, empty or whitespace-only input skips Gson entirely and yields null.
			if (json != null && !"".equals(json.trim())) {
				result = new Gson().fromJson(json, typeOfT);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T parser(TypeToken<T> jsonToken, String json) {
		return (T) parser(jsonToken.getType(), json);

	}

	public static synchronized String toJson(Object vo) {
		try {
			if (vo != null) {

				return new Gson().toJson(vo);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// Reached for a null object or a failed serialization, so callers get an empty string, not
		// null.
		return "";
	}
}
