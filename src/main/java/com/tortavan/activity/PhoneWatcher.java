package com.tortavan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A form's phone: a known phone needs no code; another phone opens the code row with its button,
 * and going back to a known one closes it. Known is the saved phone on the card screen, a saved
 * contact's phone on the table booking, a past address's phone on the take-out form.
 */
class PhoneWatcher implements TextWatcher {

	private final EtaoCardActivity activity;
	private final OrderActivity order;
	private final TakeOutOrderActivity takeOut;

	PhoneWatcher(EtaoCardActivity activity) {
		this(activity, null, null);
	}

	PhoneWatcher(OrderActivity order) {
		this(null, order, null);
	}

	PhoneWatcher(TakeOutOrderActivity takeOut) {
		this(null, null, takeOut);
	}

	private PhoneWatcher(EtaoCardActivity activity, OrderActivity order, TakeOutOrderActivity takeOut) {
		this.activity = activity;
		this.order = order;
		this.takeOut = takeOut;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String phone = s.toString().trim();
		if (order != null) {
			if (order.phoneSet != null) {
				toggle(order.phoneSet.containsKey(phone), order.codeBtn, order.handler, 284, 285);
			}
		} else if (takeOut != null) {
			if (takeOut.addressIds != null) {
				toggle(takeOut.addressIds.containsKey(phone), takeOut.codeBtn, takeOut.codeRowHandler, 284, 285);
			}
		} else if (!"0".equals(activity.savedPhone)) {
			toggle(phone.equals(activity.savedPhone), activity.codeButton, activity.handler, 289, 288);
		}
	}

	/** Shows the code button for an unknown phone, hides it for a known one, and slides the row. */
	private static void toggle(boolean known, View codeButton, android.os.Handler handler, int close, int open) {
		if (known == (codeButton.getVisibility() == View.VISIBLE)) {
			codeButton.setVisibility(known ? View.GONE : View.VISIBLE);
			handler.sendEmptyMessage(known ? close : open);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
