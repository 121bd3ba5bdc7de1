package com.tortavan.activity;

import android.content.DialogInterface;

/** Closes the prompt; the screen stays as it was. */
class TelWarnCancelListener implements DialogInterface.OnClickListener {

	TelWarnCancelListener(SelectedMenuActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
