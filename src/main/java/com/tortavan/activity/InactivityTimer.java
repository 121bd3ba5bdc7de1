package com.tortavan.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning screen after five minutes without a scan while it shows.
 */
final class InactivityTimer implements Runnable {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	InactivityTimer(Activity activity) {
		this.activity = activity;
	}

	/** Something happened: the five minutes start again. */
	void onActivity() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	void onPause() {
		handler.removeCallbacks(this);
	}

	void onResume() {
		onActivity();
	}

	void shutdown() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		activity.finish();
	}
}
