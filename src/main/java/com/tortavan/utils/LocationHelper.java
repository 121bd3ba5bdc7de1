/*
 * Wraps a Baidu LocationClient set up for bd09ll coordinates with addresses; startLocation() runs
 * it, and the first callback stops it and posts one message to the handler.
 */
package com.tortavan.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Finds the device's place once per startLocation(): the handler gets LOCATED with the BDLocation,
 * or FAILED when there is no fix.
 */
public class LocationHelper implements BDLocationListener {

	public static final int LOCATED = 1;
	public static final int FAILED = 0;

	private final Handler handler;
	private final LocationClient client;

	public LocationHelper(Context context, Handler handler) {
		this.handler = handler;
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	public void startLocation() {
		// Stopping first lets a repeat call restart a client that is still running.
		client.stop();
		client.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		client.stop();
		// A null location or a latitude of Double.MIN_VALUE counts as no fix; the location still
		// rides along as obj.
		boolean fixed = location != null && location.getLatitude() != Double.MIN_VALUE;
		handler.sendMessage(handler.obtainMessage(fixed ? LOCATED : FAILED, location));
	}
}
