package com.tortavan.activity;

import android.content.DialogInterface;

/** "OK" on deleting the saved menu: the dishes kept for this restaurant's two menus go. */
class RestDeleteMenuOkListener implements DialogInterface.OnClickListener {

	private final RestInfoActivity activity;

	RestDeleteMenuOkListener(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.getInstance().getCartItems(activity.restaurant.id, "1").clear();
		AppState.getInstance().getCartItems(activity.restaurant.id, "2").clear();
	}
}
