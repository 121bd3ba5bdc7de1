// Stand-in for the old Baidu map SDK's BMapManager, the map engine: init() takes any key (no key check is made
// here), start() and stop() switch it on and off.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	private boolean started;

	public BMapManager(Application application) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
	}

	boolean isStarted() {
		return started;
	}
}
