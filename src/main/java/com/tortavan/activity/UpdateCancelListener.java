package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * "Cancel" on the update notice: leaves the program when the update is forced, else goes on to
 * the main menu.
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {

	private final SplashScreenActivity activity;

	UpdateCancelListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.versionInfo.force == 1) {
			activity.app.appHelper.finishAll();
		} else {
			activity.handler.sendEmptyMessage("0".equals(activity.firstRunFlag) ? 258 : 257);
		}
	}
}
