package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * "OK" on the exit prompt: closes every screen of the program.
 */
class ExitPositiveListener implements DialogInterface.OnClickListener {

	private final BaseActivity activity;

	ExitPositiveListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.app.appHelper.finishAll();
	}
}
