package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The table booking's seat need choice: kept as its index and shown on its button.
 */
class SeatChoice implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	SeatChoice(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.seatIndex = which;
		activity.seatBtn.setText(activity.seatTypes[which]);
		dialog.dismiss();
	}
}
