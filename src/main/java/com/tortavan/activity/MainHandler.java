package com.tortavan.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.location.BDLocation;
import com.tortavan.utils.LocationHelper;

/**
 * The main menu's location: a fix becomes the current place (and is saved for the next start);
 * without one the place saved last time stands, if any.
 */
class MainHandler extends Handler {

	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.progressBar.setVisibility(View.GONE);
		if (message.what == LocationHelper.LOCATED) {
			BDLocation location = (BDLocation) message.obj;
			AppState.latitude = String.valueOf(location.getLatitude());
			AppState.longitude = String.valueOf(location.getLongitude());
			String address = location.getAddrStr() == null ? "" : location.getAddrStr();
			activity.getSharedPreferences("tortavan", Context.MODE_PRIVATE).edit()
					.putString("lat", AppState.latitude).putString("lon", AppState.longitude)
					.putString("address", address).commit();
			activity.locationTv.setText(address);
		} else if (!"".equals(AppState.savedLatitude)) {
			AppState.latitude = AppState.savedLatitude;
			AppState.longitude = AppState.savedLongitude;
			activity.locationTv.setText(AppState.savedAddress);
		} else {
			activity.locationTv.setText(R.string.locate_fail);
		}
	}
}
