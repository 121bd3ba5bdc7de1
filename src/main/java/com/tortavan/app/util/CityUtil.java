/*
 * Loads a city and district list stored as JSON in the "file_config" preferences and builds two
 * lookups from it. One maps city id to city name, and the other maps city name to its district
 * list. getCity and getDistrict use them to turn numeric ids into names, and return "" when
 * nothing matches.
 */
package com.tortavan.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tortavan.app.util.preference.PreferencesUtils;
import com.tortavan.app.vo.ShippingAddressCityVO;
import com.tortavan.app.vo.ShippingDistrictVO;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.BaseJson;

public class CityUtil {

	private List<ShippingAddressCityVO> mCityDistrctList;

	private Map<String, String> mCityIdMaps;

	// key为: 城市名字, value为城市区域列表vo
	private Map<String, List<ShippingDistrictVO>> mCityDistrctsMap;

	public PreferencesUtils preferencesUtils;

	public CityUtil(Context context) {
		preferencesUtils = new PreferencesUtils(context, "file_config");
		mCityIdMaps = new HashMap<String, String>();
		readCityAndDistrcts();
	}

	private void readCityAndDistrcts() {
		String cityJson = preferencesUtils.getString("city_district_info", "");

		mCityDistrctList = (List) BaseJson.parser(
				new TypeToken<List<ShippingAddressCityVO>>() {
				}, cityJson);
		// When parsing yields null, no maps are built: mCityDistrctsMap stays null and the id map
		// stays empty.
		if (mCityDistrctList != null) {
			handlerCityListToArray();
		}
	}

	/**
	 * 本地json解析为maps
	 */
	public void handlerCityListToArray() {
		if (mCityDistrctsMap != null) {
			mCityDistrctsMap.clear();
			mCityDistrctsMap = null;
		}
		mCityDistrctsMap = new HashMap<String, List<ShippingDistrictVO>>();

		mCityIdMaps.clear();

		int lenght = mCityDistrctList.size();
		for (int i = 0; i < lenght; i++) {
			ShippingAddressCityVO cityItem = mCityDistrctList.get(i);
			// Keyed by name, so two cities with the same name keep only the later district list.
			mCityDistrctsMap.put(cityItem.getCity_name(), cityItem.getDistrict_list());

			mCityIdMaps.put(cityItem.getCity_id(), cityItem.getCity_name());
		}

	}

	public String getCity(int cityIndex) {
		// Ids are stored as strings, so 101 is looked up as "101".
		String city = mCityIdMaps.get(String.valueOf(cityIndex));
		if (TextUtils.isEmpty(city)) {
			city = "";
		}
		return city;
	}

	public String getDistrict(int cityIndex, int districtIndex) {
		String city = mCityIdMaps.get(String.valueOf(cityIndex));
		// Goes from the city id to its name, then to its district list, then compares each
		// district_id with the district id as a string.
		if (mCityDistrctsMap != null && mCityDistrctsMap.containsKey(city)) {
			List<ShippingDistrictVO> districts = mCityDistrctsMap.get(city);
			for (ShippingDistrictVO item : districts) {
				if (String.valueOf(districtIndex).equals(item.getDistrict_id())) {
					return item.getDistrict_name();
				}
			}
		}
		return "";
	}
}
