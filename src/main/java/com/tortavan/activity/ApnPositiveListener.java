/*
 * A dialog's positive button that starts the system wireless settings screen from the given
 * activity; it does not dismiss the dialog itself.
 */
package com.tortavan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "OK" on the network prompt: opens the system's network settings.
 */
class ApnPositiveListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ApnPositiveListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_WIRELESS_SETTINGS opens the platform's wireless and network settings as a new
		// activity.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
