package com.velsaria.diarywithlock.remidcreterlow;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final AlAct activity;

	TimeSetListener(AlAct alarmActivity) {
		activity = alarmActivity;
	}
	
	/**
	 * Only hour and minute change. The date and the seconds already in calendar stay as they were.
	 */
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.calendar.set(Calendar.MINUTE, minute);
		String mi = String.valueOf(minute);
		String ho = String.valueOf(hourOfDay);
		// If the time fields only has one digit, we add zero in front to make it two digits.
		if (mi.length() == 1)
			mi = "0".concat(String.valueOf(mi));
		if (ho.length() == 1)
			ho = "0".concat(String.valueOf(ho));
		activity.timeString = ho + ":" + mi;
		activity.timeButton.setText(activity.timeString);		
		// A manually chosen time replaces any preset, so the preset highlight is cleared.
		activity.selectedPosition = -1;
		activity.adapter.notifyDataSetChanged();
	}
}
