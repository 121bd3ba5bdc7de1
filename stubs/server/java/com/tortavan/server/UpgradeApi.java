// Stands in for the app's backend (not available): the newest app release (/Upgrade/GetNewVersions) and the
// release files it names (/download/...).
package com.tortavan.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpgradeApi {

	/** Status for "no release known for that system". */
	static final int NO_VERSION = 201;

	private final Store store;
	/** This server's address, which the release files' paths are served under. */
	private final Supplier<String> base;

	UpgradeApi(Store store, Supplier<String> base) {
		this.store = store;
		this.base = base;
	}

	Reply newVersions(Request r) {
		String system = r.get("system_name", "");
		int installed = r.getInt("version_code", 0);
		Store.Version newest = null;
		boolean compulsory = false;
		for (Store.Version v : store.versions) {
			if (v.system_name.equalsIgnoreCase(system) && (newest == null || v.version_code > newest.version_code)) {
				newest = v;
			}
			// a client older than a compulsory release must update, whichever release is the newest
			compulsory |= v.system_name.equalsIgnoreCase(system) && v.version_code > installed && v.version_compulsory;
		}
		if (newest == null) {
			return Reply.fail(NO_VERSION, "没有找到版本信息");
		}
		JsonObject data = new JsonObject();
		data.addProperty("last_version_code", newest.version_code);
		data.addProperty("last_version_name", newest.version_name);
		data.addProperty("version_desc", newest.version_desc);
		data.addProperty("download_url", base.get() + newest.download_url);
		data.addProperty("version_compulsory", compulsory);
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

	/** The release's file: a zip archive (as an APK is) that names the release. */
	Reply download(Store.Version v) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((v.version_name + " (" + v.version_code + ")\n" + v.version_desc).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String type = v.download_url.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return Reply.file(type, bytes.toByteArray());
	}
}
