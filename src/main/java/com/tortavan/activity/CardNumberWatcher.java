package com.tortavan.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The card number is one word: blanks typed into it (as the number is printed in groups) are taken out.
 */
class CardNumberWatcher implements TextWatcher {

	private final EtaoCardActivity activity;

	CardNumberWatcher(EtaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				s.delete(i, i + 1);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
