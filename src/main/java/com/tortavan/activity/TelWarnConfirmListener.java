package com.tortavan.activity;

import android.content.DialogInterface;

/** Closes the prompt; the screen stays as it was. */
class TelWarnConfirmListener implements DialogInterface.OnClickListener {

	TelWarnConfirmListener(SelectedMenuActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
