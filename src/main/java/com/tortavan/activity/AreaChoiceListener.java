package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The take-out form's district of the city: kept with its code and shown.
 */
class AreaChoiceListener implements DialogInterface.OnClickListener {

	/** The districts' codes, in the order of area_array. */
	static final String[] CODES = {"110101", "110102", "110103", "110104", "110106", "110105", "110108", "110107"};

	private final TakeOutOrderActivity activity;

	AreaChoiceListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.areaIndex = which;
		activity.areaCode = CODES[which];
		activity.areaBtn.setText(activity.areaItems[which]);
		dialog.dismiss();
	}
}
