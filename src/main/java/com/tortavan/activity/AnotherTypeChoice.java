package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The table booking's diner type (for others) choice: kept as its index and shown on its button.
 */
class AnotherTypeChoice implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	AnotherTypeChoice(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.anotherTypeIndex = which;
		activity.anotherTypeBtn.setText(activity.anotherTypes[which]);
		dialog.dismiss();
	}
}
