package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The card screen's sex choice: kept as its index and shown on the button.
 */
class SexSelectListener implements DialogInterface.OnClickListener {

	private final EtaoCardActivity activity;

	SexSelectListener(EtaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedSex = which;
		activity.sexButton.setText(activity.sexOptions[which]);
		dialog.dismiss();
	}
}
