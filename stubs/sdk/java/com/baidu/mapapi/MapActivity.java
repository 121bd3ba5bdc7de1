// Stand-in for the old Baidu map SDK's MapActivity: an Activity that hosts MapViews once initMapActivity() gets a
// map engine.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
