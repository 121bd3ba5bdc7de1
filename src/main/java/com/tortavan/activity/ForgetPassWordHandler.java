package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The forgotten password's reply: on success the server's message shows and the name goes back to
 * the login (result 88, extra userNameStr); an error shows the server's message.
 */
class ForgetPassWordHandler extends Handler {

	private final ForgetPassWordActivity activity;

	ForgetPassWordHandler(ForgetPassWordActivity activity) {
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
			activity.showToast(activity.parseResult.message);
			activity.setResult(88, new Intent().putExtra("userNameStr", activity.userName));
			activity.app.appHelper.finishActivity(activity);
		}
	}
}
