package com.tortavan.activity;

import com.baidu.mapapi.MKGeneralListener;

/** Hears the map engine's network and key checks; the map shows either way. */
class MapInitListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int error) {
	}

	@Override
	public void onGetPermissionState(int error) {
	}
}
