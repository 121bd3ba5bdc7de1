package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The profile's reply: name, phone and address into their rows; an error shows the server's message.
 */
class PerInfoHandler extends Handler {

	private final PerInfoActivity activity;

	PerInfoHandler(PerInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what != 260 || activity.userInfo == null) {
			activity.showDialog(263);
		} else if (activity.userInfo.isError) {
			activity.showToast(activity.userInfo.message);
		} else {
			activity.nameView.setText((String) activity.infoMap.get("name"));
			activity.phoneView.setText((String) activity.infoMap.get("phone"));
			activity.addressView.setText((String) activity.infoMap.get("address"));
		}
	}
}
