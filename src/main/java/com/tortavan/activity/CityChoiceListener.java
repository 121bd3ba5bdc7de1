package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The take-out form's city: kept with its code and shown; the area picked before belongs to the
 * old city's list, so it is cleared and the area dialog is made again for the new one.
 */
class CityChoiceListener implements DialogInterface.OnClickListener {

	/** The cities' codes, in the order of city_array. */
	static final String[] CODES = {"010", "010"};

	private final TakeOutOrderActivity activity;

	CityChoiceListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != activity.cityIndex) {
			activity.areaIndex = -1;
			activity.areaCode = null;
			activity.areaBtn.setText("");
			activity.removeDialog(280);
		}
		activity.cityIndex = which;
		activity.cityCode = CODES[which];
		activity.cityBtn.setText(activity.cityItems[which]);
		dialog.dismiss();
	}
}
