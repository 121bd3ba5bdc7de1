/*
 * Wraps an org.json JSONArray of objects: add() stores a JsonMap's underlying object, get() wraps
 * one back, and toString() gives the JSON text.
 */
package com.tortavan.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of JsonMaps, as the request bodies carry them.
 */
public class JsonArray {

	final JSONArray array;

	public JsonArray() {
		array = new JSONArray();
	}

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public void add(JsonMap map) {
		array.put(map.object);
	}

	public int size() {
		return array.length();
	}

	/**
	 * An index out of range or an element that is not an object becomes a JsonException.
	 */
	public JsonMap get(int index) throws JsonException {
		try {
			return new JsonMap(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
