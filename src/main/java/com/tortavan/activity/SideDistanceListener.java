package com.tortavan.activity;

import android.content.DialogInterface;

/** The distance filter's choice: shown on its button, and the list loads again from page 1. */
class SideDistanceListener implements DialogInterface.OnClickListener {

	private final SideActivity activity;

	SideDistanceListener(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.distanceIndex = which;
		activity.distanceButton.setText(activity.distanceOptions[which]);
		SideHandler.reload(activity);
	}
}
