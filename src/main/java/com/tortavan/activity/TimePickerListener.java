/*
 * Stores the picked time on the take-out order screen as zero-padded "HH:mm" and shows it on that
 * screen's time button.
 */
package com.tortavan.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * The take-out order's own time, as "HH:mm" on the time button.
 */
class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

	private final TakeOutOrderActivity activity;

	TimePickerListener(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Locale.ROOT keeps the digits ASCII whatever the phone's language, so 9 and 5 give
		// "09:05".
		activity.selectedTime = String.format(Locale.ROOT, "%02d:%02d", hour, minute);
		activity.mealTimeBtn.setText(activity.selectedTime);
	}
}
