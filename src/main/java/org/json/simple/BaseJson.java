package org.json.simple;

import com.tortavan.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseJson {

	/**
	 * Null or blank input, or any parse failure (only logged), yields null.
	 */
	private static synchronized Object parser(Type typeOfT, String rs) {
		Object t = null;
		try {
			if (rs != null && !"".equals(rs.trim())) {
				Gson gson = new Gson();
				t = gson.fromJson(rs, typeOfT);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T parser(TypeToken<T> jsonToken, String rs) {
		return (T) parser(jsonToken.getType(), rs);

	}

	/**
	 * A null value or a failed conversion yields an empty string.
	 */
	public static synchronized String toJson(Object vo) {
		try {
			if (vo != null) {

				Gson gson = new Gson();
				return gson.toJson(vo);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return "";
	}
}
