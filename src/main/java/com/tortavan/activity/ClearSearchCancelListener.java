package com.tortavan.activity;

import android.content.DialogInterface;

/** Closes the prompt; the screen stays as it was. */
class ClearSearchCancelListener implements DialogInterface.OnClickListener {

	ClearSearchCancelListener(SearchActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
