// Stands in for the app's backend (not available): the newest app release (/Upgrade/GetNewVersions).
package com.tortavan.server;

import com.google.gson.JsonObject;

final class UpgradeApi {

	/** Status for "no release known for that system". */
	static final int NO_VERSION = 201;

	private final Store store;

	UpgradeApi(Store store) {
		this.store = store;
	}

	Reply newVersions(Request r) {
		String system = r.get("system_name", "");
		Store.Version newest = null;
		for (Store.Version v : store.versions) {
			if (v.system_name.equalsIgnoreCase(system) && (newest == null || v.version_code > newest.version_code)) {
				newest = v;
			}
		}
		if (newest == null) {
			return Reply.fail(NO_VERSION, "没有找到版本信息");
		}
		JsonObject data = new JsonObject();
		data.addProperty("last_version_code", newest.version_code);
		data.addProperty("last_version_name", newest.version_name);
		data.addProperty("version_desc", newest.version_desc);
		data.addProperty("download_url", newest.download_url);
		data.addProperty("version_compulsory", newest.version_compulsory);
		data.addProperty("last_city_time", lastCityTime());
		return Reply.ok(data);
	}

	/** The latest change date ("yyyy-MM-dd") of the city data. */
	private String lastCityTime() {
		String last = "";
		for (Store.City c : store.cities) {
			if (c.last_time != null && c.last_time.compareTo(last) > 0) {
				last = c.last_time;
			}
		}
		return last;
	}
}
