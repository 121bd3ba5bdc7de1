package com.tortavan.activity;

import android.content.DialogInterface;

/** Closes the prompt; the screen stays as it was. */
class RestDeleteMenuCancelListener implements DialogInterface.OnClickListener {

	RestDeleteMenuCancelListener(RestInfoActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
