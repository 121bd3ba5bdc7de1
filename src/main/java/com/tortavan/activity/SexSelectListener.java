package com.tortavan.activity;

import android.content.DialogInterface;

/**
 * The sex choice of the card screen, the table booking and the take-out form: kept as its index and
 * shown on the sex button.
 */
class SexSelectListener implements DialogInterface.OnClickListener {

	private final EtaoCardActivity activity;
	private final OrderActivity order;
	private final TakeOutOrderActivity takeOut;

	SexSelectListener(EtaoCardActivity activity) {
		this(activity, null, null);
	}

	SexSelectListener(OrderActivity order) {
		this(null, order, null);
	}

	SexSelectListener(TakeOutOrderActivity takeOut) {
		this(null, null, takeOut);
	}

	private SexSelectListener(EtaoCardActivity activity, OrderActivity order, TakeOutOrderActivity takeOut) {
		this.activity = activity;
		this.order = order;
		this.takeOut = takeOut;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (order != null) {
			order.sexIndex = which;
			order.sexBtn.setText(order.sexArray[which]);
		} else if (takeOut != null) {
			takeOut.sexIndex = which;
			takeOut.sexBtn.setText(takeOut.sexItems[which]);
		} else {
			activity.selectedSex = which;
			activity.sexButton.setText(activity.sexOptions[which]);
		}
		dialog.dismiss();
	}
}
