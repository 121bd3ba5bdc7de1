package com.tortavan.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Cancel" on a prompt: closes it and stays on the screen.
 */
class ApnNegativeListener implements DialogInterface.OnClickListener {

	ApnNegativeListener(Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
