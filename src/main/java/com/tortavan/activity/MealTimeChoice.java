package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The table booking's meal time choice: kept as its index and shown on its button.
 */
class MealTimeChoice implements DialogInterface.OnClickListener {

	private final OrderActivity activity;

	MealTimeChoice(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mealTimeIndex = which;
		activity.mealTimeBtn.setText(activity.timeArray[which]);
		dialog.dismiss();
	}
}
