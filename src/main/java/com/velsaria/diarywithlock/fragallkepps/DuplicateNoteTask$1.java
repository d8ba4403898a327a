/*
 * Runs when a row id comes back; unless it is -1, it calls copyLocations from task.rowId to the
 * new row, with both ids tagged "calender_note".
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class DuplicateNoteTask$1 implements RowIdCallback {

	final CalendarDayFragment.DuplicateNoteTask task;

	@Override
	public final void onRowId(long rowId) {

		if (rowId != -1) {

			task.database.copyLocations(String.valueOf(task.rowId),
					"calender_note", String.valueOf(rowId),
					"calender_note");

		}

	}

	DuplicateNoteTask$1(CalendarDayFragment.DuplicateNoteTask task) {
		super();
		this.task = task;
	}

}
