package com.tortavan.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The date picked for a table booking or a take-out order's own time, as "yyyy-MM-dd" on the date button.
 */
class DateChoice implements DatePickerDialog.OnDateSetListener {

	private final OrderActivity order;
	private final TakeOutOrderActivity takeOut;

	DateChoice(OrderActivity order) {
		this.order = order;
		this.takeOut = null;
	}

	DateChoice(TakeOutOrderActivity takeOut) {
		this.order = null;
		this.takeOut = takeOut;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day);
		if (order != null) {
			order.dataBtn.setText(date);
		} else {
			takeOut.selectedDate = date;
			takeOut.dateBtn.setText(date);
		}
	}
}
