/*
 * Writes the date chosen in the picker into the activity's calendar while keeping its hour and
 * minute, refreshes the zero-padded date label, and clears the preset selection so the list no
 * longer highlights a preset.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final AlAct activity;

	DateSetListener(AlAct alarmActivity) {
		activity = alarmActivity;
	}

	public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
		activity.calendar.set(Calendar.YEAR, year);
		// month arrives zero-based, as Calendar expects; only the label adds one, so month 0 shows
		// as "01".
		activity.calendar.set(Calendar.MONTH, month);
		activity.calendar.set(Calendar.DAY_OF_MONTH, day);
		String da = String.valueOf(day);
		String mo = String.valueOf(month + 1);
		String ye = String.valueOf(year);
		// If the days or months fields only has one digit, we add zero in front to complete two digits.
		if (da.length() == 1)
			da = "0".concat(String.valueOf(da));
		if (mo.length() == 1)
			mo = "0".concat(String.valueOf(mo));
		activity.dateString = da + "-" + mo + "-" + ye;
		activity.dateButton.setText(activity.dateString);
		activity.selectedPosition = -1;
		activity.adapter.notifyDataSetChanged();
	}
}
