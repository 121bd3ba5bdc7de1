package com.tortavan.activity;

import android.content.DialogInterface;

/** The number of diners picked for the shake menu (position i is i + 2 people). */
class RestDiningNumListener implements DialogInterface.OnClickListener {

	private final RestInfoActivity activity;

	RestDiningNumListener(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedPosition = which;
	}
}
