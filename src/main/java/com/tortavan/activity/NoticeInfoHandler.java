package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

/**
 * The notice's replies. action 1: the restaurants the user follows become app.openedActivities and
 * the notice shows with its follow or unfollow label; action 2: the unfollow (asked under the
 * unfollow label) or the follow went through, so the set and the label turn over.
 */
class NoticeInfoHandler extends Handler {

	private final NoticeInfoActivity activity;

	NoticeInfoHandler(NoticeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.removeDialog(262);
		if (msg.what == 259) {
			activity.showDialog(263);
		} else if (activity.response == null || activity.response.isError) {
			activity.showToast(activity.response == null ? "" : activity.response.message);
		} else if (activity.action == 1) {
			activity.app.openedActivities.clear();
			if (activity.response.message.length() > 0) {
				activity.app.openedActivities.addAll(Arrays.asList(activity.response.message.split(",")));
			}
			activity.showNotice();
			activity.subscribeButton.setText(activity.app.openedActivities.contains(activity.notice.supplierId)
					? R.string.unsubscribe_notice : R.string.new_subscribe_notice);
		} else if (activity.getString(R.string.unsubscribe_notice).equals(activity.subscribeButton.getText().toString())) {
			activity.app.openedActivities.remove(activity.notice.supplierId);
			activity.subscribeButton.setText(R.string.new_subscribe_notice);
		} else {
			activity.app.openedActivities.add(activity.notice.supplierId);
			activity.subscribeButton.setText(R.string.unsubscribe_notice);
		}
	}
}
