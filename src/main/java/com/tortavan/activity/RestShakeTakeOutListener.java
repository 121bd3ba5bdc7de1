/*
 * Ignores which button was pressed and passes the take-out code 1 and its activity to
 * RestInfoActivity.openShakeMenu.
 */
package com.tortavan.activity;

import android.content.DialogInterface;

/** Opens the shake menu for a take-out meal. */
class RestShakeTakeOutListener implements DialogInterface.OnClickListener {

	private final RestInfoActivity activity;

	RestShakeTakeOutListener(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RestInfoActivity.openShakeMenu(activity, 1);
	}
}
