package com.tortavan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the loading dialog: closes it and drops the screen's request, so its reply is not heard.
 */
class LoadingKeyListener implements DialogInterface.OnKeyListener {

	private final Activity activity;

	LoadingKeyListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		dialog.dismiss();
		if (activity instanceof BaseActivity && ((BaseActivity) activity).httpTask != null) {
			((BaseActivity) activity).httpTask.cancel();
		}
		return true;
	}
}
