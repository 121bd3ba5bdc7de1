// Stands in for the app's backend (not available): service cities (/Address/GetCityList).
package com.tortavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AddressApi {

	private final Store store;

	AddressApi(Store store) {
		this.store = store;
	}

	Reply cityList(Request r) {
		JsonArray list = new JsonArray();
		for (Store.City c : store.cities) {
			JsonObject o = new JsonObject();
			o.addProperty("city_id", c.city_id);
			o.addProperty("city_group", c.city_group);
			o.addProperty("city_name", c.city_name);
			o.addProperty("city_code", c.city_code);
			o.addProperty("city_lat", c.city_lat);
			o.addProperty("city_lng", c.city_lng);
			list.add(o);
		}
		return Reply.ok(list);
	}
}
