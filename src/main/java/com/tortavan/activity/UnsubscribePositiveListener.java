package com.tortavan.activity;

import android.content.DialogInterface;

/** OK on the unfollow dialog: unfollows the notice's restaurant. */
class UnsubscribePositiveListener implements DialogInterface.OnClickListener {

	private final NoticeInfoActivity activity;

	UnsubscribePositiveListener(NoticeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.subscribe(1);
	}
}
