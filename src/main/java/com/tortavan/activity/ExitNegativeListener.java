package com.tortavan.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Cancel" on the exit prompt: stays in the program.
 */
class ExitNegativeListener implements DialogInterface.OnClickListener {

	ExitNegativeListener(Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
