// Stand-in for the old Baidu map SDK's MKGeneralListener: hears the map engine's network and key checks.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
