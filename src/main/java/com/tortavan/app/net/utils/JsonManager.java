package com.tortavan.app.net.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {
	

	/**
	 * Json adapter to Object.
	 * 
	 * @param jsonStr
	 * @param returnObject
	 * @return
	 */
	public static Object jsonToObject(String jsonStr, Object returnObject) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (returnObject != null) {

				// Only fields declared on this class itself are filled, not inherited ones.
				Field[] fields = returnObject.getClass().getDeclaredFields();
				for (Field f : fields) {
					if (jsonObject.has(f.getName())) {
						f.setAccessible(true);
						// The raw JSON value is assigned as is. A type mismatch throws and is
						// caught here, leaving earlier fields already set.
						f.set(returnObject, jsonObject.get(f.getName()));
					}
				}
				return returnObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Returns the passed object even when parsing failed, possibly partly filled. Returns null
		// if null was passed.
		return returnObject;
	}

	/**
	 * Json adapter to List.
	 * 
	 * @param jsonStr
	 * @param baseList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> jsonToList(String jsonStr, BaseList<T> baseList) {
		List<T> list = new ArrayList<T>();
		Class<T> elementClass = null;
		try {
			// If the class is not found, elementClass stays null. The lookup below then throws and is
			// caught, leaving an empty list.
			elementClass = (Class<T>) Class.forName(baseList.getObjectType());
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The array key is the class's simple name, e.g. "Shop" for a class a.b.Shop.
			JSONArray jsonArray = jsonObject.getJSONArray(elementClass.getSimpleName());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element type needs an accessible no-arg constructor.
				list.add((T) jsonToObject(jsonArray.get(i).toString(), elementClass.newInstance()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is stored on baseList and read back through it.
		baseList.setList(list);
		return baseList.getList();
	}

}
