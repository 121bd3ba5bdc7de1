package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The promo code is not used: the order goes without it and its field is emptied.
 */
class CodeCancelListener implements DialogInterface.OnClickListener {

	private final TakeOutOrderActivity activity;

	CodeCancelListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.hasCoupon = false;
		activity.promocodeEt.setText("");
		activity.removeDialog(283);
	}
}
