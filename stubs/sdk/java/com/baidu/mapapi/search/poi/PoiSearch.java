// Stand-in for the Baidu map SDK's PoiSearch: searchInCity finds the places of baidu/places.json in the city whose
// name or address contains the keyword, PAGE_SIZE a page; an empty page is RESULT_NOT_FOUND. The result goes to the
// listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import stub.baidu.Places;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<Places.Place> found = Places.find(option.city, option.keyword);
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = option.pageNum * PAGE_SIZE; i >= 0 && i < found.size() && page.size() < PAGE_SIZE; i++) {
			Places.Place p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = p.name;
			info.city = p.city;
			info.location = new LatLng(p.lat, p.lng);
			page.add(info);
		}
		final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener, so results still on their way are not delivered. */
	public void destroy() {
		listener = null;
	}
}
