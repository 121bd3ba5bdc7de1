package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The register's reply: on success the user is told to log in and the screen closes back to the
 * login; an error shows the server's message.
 */
class RegisterHandler extends Handler {

	private final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what != 260 || activity.parseResult == null) {
			activity.showDialog(263);
		} else if (activity.parseResult.isError) {
			activity.showToast(activity.parseResult.message);
		} else {
			activity.showToast(activity.getString(R.string.register_success));
			activity.app.appHelper.finishActivity(activity);
		}
	}
}
