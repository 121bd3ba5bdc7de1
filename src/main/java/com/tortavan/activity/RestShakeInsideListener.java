/*
 * Ignores which button was pressed and passes the dine-in code 2 and its activity to
 * RestInfoActivity.openShakeMenu.
 */
package com.tortavan.activity;

import android.content.DialogInterface;

/** Opens the shake menu for a dine-in meal. */
class RestShakeInsideListener implements DialogInterface.OnClickListener {

	private final RestInfoActivity activity;

	RestShakeInsideListener(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RestInfoActivity.openShakeMenu(activity, 2);
	}
}
