package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The take-out form's code row: 284 closes it (a past address's phone needs no code), 285 opens it
 * (another phone does), a step every 30 ms.
 */
class CodeRowHandler extends Handler {

	private static final int OPEN = 108, STEP = 12;

	private final TakeOutOrderActivity activity;

	CodeRowHandler(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		int height = activity.phoneViewParams.height + (message.what == 285 ? STEP : -STEP);
		activity.phoneViewParams.height = Math.max(0, Math.min(OPEN, height));
		activity.phoneView.setLayoutParams(activity.phoneViewParams);
		if (activity.phoneViewParams.height > 0 && activity.phoneViewParams.height < OPEN) {
			sendEmptyMessageDelayed(message.what, 30);
		}
	}
}
