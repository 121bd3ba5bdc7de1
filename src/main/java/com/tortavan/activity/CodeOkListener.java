package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The promo code's total is accepted: the code goes with the order.
 */
class CodeOkListener implements DialogInterface.OnClickListener {

	private final TakeOutOrderActivity activity;

	CodeOkListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.hasCoupon = true;
		activity.removeDialog(283);
	}
}
