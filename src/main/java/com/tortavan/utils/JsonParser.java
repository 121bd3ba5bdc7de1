package com.tortavan.utils;

import android.content.res.Resources;

import com.tortavan.model.AddressInfo;
import com.tortavan.model.CartItem;
import com.tortavan.model.DishOption;
import com.tortavan.model.Notice;
import com.tortavan.model.OrderListItem;
import com.tortavan.model.OrderResult;
import com.tortavan.model.QueueItem;
import com.tortavan.model.RestSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Reads the backend's replies, {"isError":bool,"rvNum":int,"errarMess":String,"objResult":...}:
 * the result is an error when isError is true or rvNum is not 0, with errarMess as its message.
 * The objects in objResult carry the fields of the model classes under the same names.
 */
public final class JsonParser {

	private JsonParser() {
	}

	/** The objResult of a reply (JSONObject, JSONArray, String or null); null when it is an error. */
	static Object envelope(String json, OrderResult result) throws JSONException {
		JSONObject reply = new JSONObject(json);
		if (reply.optBoolean("isError") || reply.optInt("rvNum") != 0) {
			result.isError = true;
			result.message = reply.optString("errarMess");
			return null;
		}
		Object data = reply.opt("objResult");
		return data == JSONObject.NULL ? null : data;
	}

	/** Copies the values of object into the public fields of the same names of target. */
	public static <T> T fill(JSONObject object, T target) {
		for (Field field : target.getClass().getFields()) {
			String key = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || !object.has(key) || object.isNull(key)) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(target, object.getString(key));
				} else if (type == int.class) {
					field.setInt(target, object.getInt(key));
				} else if (type == float.class) {
					field.setFloat(target, (float) object.getDouble(key));
				} else if (type == boolean.class) {
					field.setBoolean(target, object.getBoolean(key));
				}
			} catch (JSONException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return target;
	}

	private static <T> void fillList(JSONArray array, ArrayList out, Class<T> type) throws JSONException {
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				out.add(fill(array.getJSONObject(i), type.getConstructor().newInstance()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static OrderResult parseList(String json, ArrayList out, Class<?> type) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		fillList(data instanceof JSONArray ? (JSONArray) data : null, out, type);
		return result;
	}

	/** A reply whose objResult is passed on as text in message (a JSON text for an object). */
	public static OrderResult parseOrderResult(String json) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data != null) {
			result.message = data.toString();
		}
		return result;
	}

	/** A reply whose objResult object fills target's fields. */
	public static OrderResult parseObject(String json, Object target) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data instanceof JSONObject) {
			fill((JSONObject) data, target);
		} else if (!result.isError) {
			result.isError = true;
		}
		return result;
	}

	public static OrderResult parseRestaurant(String json, Object restaurant) throws JSONException {
		return parseObject(json, restaurant);
	}

	public static OrderResult parseDiningTotal(String json, Object order) throws JSONException {
		return parseObject(json, order);
	}

	/** A page of restaurants (RestSummary); fewer than a page's size means it is the last. */
	public static OrderResult parseRestList(String json, ArrayList out) throws JSONException {
		return parseList(json, out, RestSummary.class);
	}

	public static OrderResult parseAddressList(String json, ArrayList<AddressInfo> out) throws JSONException {
		return parseList(json, out, AddressInfo.class);
	}

	public static OrderResult parseNoticeList(String json, ArrayList out) throws JSONException {
		return parseList(json, out, Notice.class);
	}

	public static OrderResult parseQueueList(String json, ArrayList out) throws JSONException {
		return parseList(json, out, QueueItem.class);
	}

	/** A page of orders of one kind (1 take-out, 2 dine-in, 3 table). */
	public static OrderResult parseOrderList(String json, ArrayList out, int type) throws JSONException {
		return parseList(json, out, OrderListItem.class);
	}

	/**
	 * A menu, objResult {serviceFee, teaBitFee, isPic, categories:[{name, dishes:[CartItem]}]}: each
	 * category's dishes go into cuisineMap under "name_count", the keys into titles in order;
	 * message is "serviceFee|teaBitFee|isPic".
	 */
	public static OrderResult parseMenu(String json, HashMap cuisineMap, ArrayList titles) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data instanceof JSONObject) {
			JSONObject menu = (JSONObject) data;
			JSONArray categories = menu.optJSONArray("categories");
			for (int i = 0; categories != null && i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				ArrayList dishes = new ArrayList();
				fillList(category.optJSONArray("dishes"), dishes, CartItem.class);
				String key = category.optString("name") + "_" + dishes.size();
				cuisineMap.put(key, dishes);
				titles.add(key);
			}
			result.message = menu.optString("serviceFee", "0") + "|" + menu.optString("teaBitFee", "0") + "|"
					+ menu.optString("isPic", "0");
		}
		return result;
	}

	/** A menu's dishes, all categories in one list; message is "serviceFee|teaBitFee". */
	public static OrderResult parseMenu(String json, ArrayList dishes) throws JSONException {
		HashMap categories = new HashMap();
		ArrayList titles = new ArrayList();
		OrderResult result = parseMenu(json, categories, titles);
		for (Object key : titles) {
			dishes.addAll((ArrayList) categories.get(key));
		}
		if (!result.isError && result.message.indexOf('|') >= 0) {
			result.message = result.message.substring(0, result.message.lastIndexOf('|'));
		}
		return result;
	}

	/** A dish's options (DishOption list), grouped by their group into options. */
	public static OrderResult parse(String json, TreeMap options) throws JSONException {
		ArrayList all = new ArrayList();
		OrderResult result = parseList(json, all, DishOption.class);
		for (Object item : all) {
			DishOption option = (DishOption) item;
			ArrayList group = (ArrayList) options.get(option.group);
			if (group == null) {
				group = new ArrayList();
				options.put(option.group, group);
			}
			group.add(option);
		}
		return result;
	}

	/** The fields of objResult, as text, into info. */
	public static OrderResult parseUserInfo(String json, HashMap info) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data instanceof JSONObject) {
			JSONObject object = (JSONObject) data;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				info.put(key, object.optString(key));
			}
		}
		return result;
	}

	/**
	 * An order's detail: each field of objResult named as a string resource becomes a row
	 * "label|value" with that string as its label (the other fields, such as the restaurant's id,
	 * are for the screen's actions); message is objResult's JSON text.
	 */
	public static OrderResult parseOrderInfo(String json, ArrayList rows, Resources resources) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data instanceof JSONObject) {
			JSONObject object = (JSONObject) data;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				int label = resources.getIdentifier(key, "string", "com.tortavan.activity");
				if (label != 0) {
					rows.add(resources.getString(label) + "|" + object.optString(key));
				}
			}
			result.message = object.toString();
		}
		return result;
	}

	/** The ids in objResult's array, joined by ",". */
	public static OrderResult parseSupplierIds(String json) throws JSONException {
		OrderResult result = new OrderResult();
		Object data = envelope(json, result);
		if (data instanceof JSONArray) {
			JSONArray ids = (JSONArray) data;
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < ids.length(); i++) {
				text.append(i > 0 ? "," : "").append(ids.getString(i));
			}
			result.message = text.toString();
		}
		return result;
	}
}
