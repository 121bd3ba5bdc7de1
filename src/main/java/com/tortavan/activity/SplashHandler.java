package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tortavan.net.HttpRequest;

/**
 * The splash's events: 257/258 when its time is up (the main menu opens and the splash closes),
 * 259 a failed version check (no network: the network prompt), 260 the version check's reply
 * (a newer version: the update notice, and the splash waits for the user's answer).
 */
class SplashHandler extends Handler {

	private final SplashScreenActivity activity;

	SplashHandler(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 257:
			case 258:
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.app.appHelper.finishActivity(activity);
				break;
			case 259:
				if (Integer.valueOf(HttpRequest.NO_NETWORK).equals(message.obj)) {
					activity.showDialog(263);
				}
				break;
			case 260:
				if (activity.versionResult != null && !activity.versionResult.isError) {
					removeMessages(257);
					removeMessages(258);
					activity.showDialog(273);
				}
				break;
			default:
				break;
		}
	}
}
