package com.tortavan.app.vo;

/**
 * Latest app version as /Upgrade/GetNewVersions answers it.
 */
public class VersionUpdateVO {

	private int last_version_code;
	private String last_version_name;
	private String version_desc;
	private String download_url;
	private boolean version_compulsory;//update cannot be skipped
	private String last_city_time;//yyyy-MM-dd of the last city list change

	public int getLast_version_code() {
		return last_version_code;
	}

	public String getLast_version_name() {
		return last_version_name;
	}

	public String getVersion_desc() {
		return version_desc;
	}

	public String getDownload_url() {
		return download_url;
	}

	public boolean isVersion_compulsory() {
		return version_compulsory;
	}

	public String getLast_city_time() {
		return last_city_time;
	}
}
