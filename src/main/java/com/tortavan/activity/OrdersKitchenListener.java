package com.tortavan.activity;

import android.content.DialogInterface;

/** "OK" on the dishes sent to the kitchen: back to the order screen that opened the menu, which refreshes. */
class OrdersKitchenListener implements DialogInterface.OnClickListener {

	private final SelectedMenuActivity activity;

	OrdersKitchenListener(SelectedMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.needRefresh = true;
		activity.app.selectedCart.clear();
		activity.app.appHelper.backTo(MenuActivity.class);
		// no screen is named "": only the newest menu screen closes
		activity.app.appHelper.goBack("MenuActivity", "");
	}
}
