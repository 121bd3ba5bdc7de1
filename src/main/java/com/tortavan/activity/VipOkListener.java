package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * Closes the take-out form's notice of the VIP rate the phone gets.
 */
class VipOkListener implements DialogInterface.OnClickListener {

	private final TakeOutOrderActivity activity;

	VipOkListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(282);
	}
}
