// Stands in for the app's backend (not available): service cities (/Address/GetCityList).
package com.tortavan.server;

final class AddressApi {

	private final Store store;

	AddressApi(Store store) {
		this.store = store;
	}

	Reply cityList(Request r) {
		return Reply.ok(BackendServer.GSON.toJsonTree(store.cities));
	}
}
