package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The take-out form's district outside the city centre: kept with its code and shown.
 */
class SuburbChoiceListener implements DialogInterface.OnClickListener {

	/** The districts' codes, in the order of suburbs_array. */
	static final String[] CODES = {"110111", "110112", "110113", "110114", "110115"};

	private final TakeOutOrderActivity activity;

	SuburbChoiceListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.areaIndex = which;
		activity.areaCode = CODES[which];
		activity.areaBtn.setText(activity.suburbItems[which]);
		dialog.dismiss();
	}
}
