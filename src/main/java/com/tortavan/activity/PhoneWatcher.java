package com.tortavan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The card screen's phone: the saved phone needs no code; another phone opens the code row with
 * its button, and going back to the saved one closes it.
 */
class PhoneWatcher implements TextWatcher {

	private final EtaoCardActivity activity;

	PhoneWatcher(EtaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if ("0".equals(activity.savedPhone)) {
			return;
		}
		boolean saved = s.toString().trim().equals(activity.savedPhone);
		if (saved == (activity.codeButton.getVisibility() == View.VISIBLE)) {
			activity.codeButton.setVisibility(saved ? View.GONE : View.VISIBLE);
			activity.handler.sendEmptyMessage(saved ? 289 : 288);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
