// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the places around a point, or RESULT_NOT_FOUND and no list.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	private final List<PoiInfo> pois;

	ReverseGeoCodeResult(List<PoiInfo> pois) {
		this.pois = pois;
		if (pois == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<PoiInfo> getPoiList() {
		return pois;
	}
}
