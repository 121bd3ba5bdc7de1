package com.tortavan.activity;

import android.content.DialogInterface;

/** Cancel on the unfollow dialog: the restaurant stays followed. */
class UnsubscribeNegativeListener implements DialogInterface.OnClickListener {

	UnsubscribeNegativeListener(NoticeInfoActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
