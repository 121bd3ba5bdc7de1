package com.tortavan.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * A JSON object: built for request bodies, read from replies. toString() is the compact JSON text.
 */
public class JsonMap {

	final JSONObject object;

	public JsonMap() {
		object = new JSONObject();
	}

	public JsonMap(String text) throws JsonException {
		try {
			object = new JSONObject(text);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	JsonMap(JSONObject object) {
		this.object = object;
	}

	private JsonMap set(String key, Object value) throws JsonException {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
		return this;
	}

	public JsonMap put(String key, String value) throws JsonException {
		return set(key, value);
	}

	public JsonMap put(String key, int value) throws JsonException {
		return set(key, value);
	}

	public JsonMap put(String key, float value) throws JsonException {
		return set(key, new BigDecimal(Float.toString(value)));
	}

	public JsonMap put(String key, double value) throws JsonException {
		return set(key, value);
	}

	public JsonMap put(String key, boolean value) throws JsonException {
		return set(key, value);
	}

	public JsonMap put(String key, BigDecimal value) throws JsonException {
		return set(key, value);
	}

	public JsonMap put(String key, JsonArray value) throws JsonException {
		return set(key, value.array);
	}

	public JsonMap put(String key, JsonMap value) throws JsonException {
		return set(key, value.object);
	}

	public boolean has(String key) {
		return object.has(key) && !object.isNull(key);
	}

	public boolean getBoolean(String key) throws JsonException {
		try {
			return object.getBoolean(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public int getInt(String key) throws JsonException {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public double getDouble(String key) throws JsonException {
		try {
			return object.getDouble(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/** The value as text; "" when absent or null. */
	public String getString(String key) throws JsonException {
		return has(key) ? object.optString(key) : "";
	}

	/** The object under key, or null when there is none. */
	public JsonMap getJsonMap(String key) throws JsonException {
		JSONObject value = object.optJSONObject(key);
		return value == null ? null : new JsonMap(value);
	}

	/** The array under key, or null when there is none. */
	public JsonArray getJsonArray(String key) throws JsonException {
		JSONArray value = object.optJSONArray(key);
		return value == null ? null : new JsonArray(value);
	}

	/** The plain value under key (String, Number, Boolean, JSONObject or JSONArray), or null. */
	public Object get(String key) {
		return has(key) ? object.opt(key) : null;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
