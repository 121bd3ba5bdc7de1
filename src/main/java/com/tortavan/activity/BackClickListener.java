package com.tortavan.activity;

import android.view.View;

/**
 * The scanning screen's back button: leaves it without a code.
 */
final class BackClickListener implements View.OnClickListener {

	private final CaptureActivity activity;

	BackClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
