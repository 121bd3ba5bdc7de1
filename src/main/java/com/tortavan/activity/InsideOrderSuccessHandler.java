package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The dine-in order's service requests (bill, serve, hasten, cancel): 259 a failed request, 260
 * the restaurant's answer shown.
 */
class InsideOrderSuccessHandler extends Handler {

	private final InsideOrderSuccessActivity activity;

	InsideOrderSuccessHandler(InsideOrderSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what == 259) {
			activity.showDialog(263);
		} else if (message.what == 260) {
			activity.showToast(activity.response == null ? activity.getString(R.string.net_error)
					: activity.response.message);
		}
	}
}
