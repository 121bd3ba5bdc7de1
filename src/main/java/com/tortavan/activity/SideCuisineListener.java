package com.tortavan.activity;

import android.content.DialogInterface;

/** The cuisine filter's choice: shown on its button, and the list loads again from page 1. */
class SideCuisineListener implements DialogInterface.OnClickListener {

	private final SideActivity activity;

	SideCuisineListener(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.cuisineIndex = which;
		activity.cuisineButton.setText(activity.cuisineOptions[which]);
		SideHandler.reload(activity);
	}
}
