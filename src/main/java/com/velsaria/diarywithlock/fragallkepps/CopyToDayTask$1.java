/*
 * Runs when a row id comes back; unless it is -1, it calls copyLocations from the selectedIndex
 * row of the task's noteType to the new "calender_note" row.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyToDayTask$1 implements RowIdCallback {

	final CalendarDayFragment.CopyToDayTask task;

	@Override
	public final void onRowId(long rowId) {

		if (rowId != -1) {

			task.database.copyLocations(String.valueOf((long) task.note.selectedIndex),
					task.noteType, String.valueOf(rowId),
					"calender_note");

		}

	}

	CopyToDayTask$1(CalendarDayFragment.CopyToDayTask task) {
		super();
		this.task = task;
	}

}
