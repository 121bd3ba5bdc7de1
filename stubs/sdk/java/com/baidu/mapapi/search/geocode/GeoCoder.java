// Stand-in for the Baidu map SDK's GeoCoder: reverseGeoCode lists the places of baidu/places.json within
// NEAR_METRES of the point, nearest first; none is RESULT_NOT_FOUND. The result goes to the listener on the main
// thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import stub.baidu.Places;

public class GeoCoder {

	private static final double NEAR_METRES = 3000;

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Places.Place p : Places.near(option.location.latitude, option.location.longitude, NEAR_METRES)) {
			PoiInfo info = new PoiInfo();
			info.name = p.name;
			info.city = p.city;
			info.location = new LatLng(p.lat, p.lng);
			pois.add(info);
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois.isEmpty() ? null : pois);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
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
