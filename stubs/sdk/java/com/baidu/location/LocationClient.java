// Stand-in for the Baidu location SDK's LocationClient: the device's position. start() posts one fix to each
// registered listener on the main thread. The point is the JVM system property tortavan.location ("lat,lng"), the
// address fields come from the nearest place in baidu/places.json; with the property unset or unreadable the fix
// has no coordinates and no address, as when the SDK gets no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import stub.baidu.Places;

public class LocationClient {

	private final Set<BDLocationListener> listeners = new LinkedHashSet<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	// Counts start()s, so a fix posted before stop() is dropped.
	private int run;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Does nothing while already started, like the SDK. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		final int thisRun = ++run;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started || run != thisRun) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation locate() {
		String point = System.getProperty("tortavan.location");
		String[] parts = point == null ? new String[0] : point.split(",");
		if (parts.length != 2) {
			return new BDLocation();
		}
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			return new BDLocation();
		}
		if (!option.isNeedAddress) {
			return new BDLocation(lat, lng, null, null, null);
		}
		Places.Place p = Places.nearest(lat, lng);
		return new BDLocation(lat, lng, p.address, p.city, p.district);
	}
}
