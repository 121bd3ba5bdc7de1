package com.tortavan.activity;

import android.content.DialogInterface;

/** The sort filter's choice: shown on its button, and the list loads again from page 1. */
class SideSortListener implements DialogInterface.OnClickListener {

	private final SideActivity activity;

	SideSortListener(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.sortIndex = which;
		activity.sortButton.setText(activity.sortOptions[which]);
		SideHandler.reload(activity);
	}
}
