package com.tortavan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" on the update notice: opens the new version's download address and leaves the program.
 */
class UpdateOkListener implements DialogInterface.OnClickListener {

	private final SplashScreenActivity activity;

	UpdateOkListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.versionInfo.url)));
		activity.app.appHelper.finishAll();
	}
}
