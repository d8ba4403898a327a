package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

/**
 * Copies the selected note's data to the new row. A rowId of -1 means no row was inserted.
 */
final class CopyAllTask$1 implements RowIdCallback {

	final CalendarDayFragment.CopyAllTask task;

	@Override
	public final void onRowId(long rowId) {

		if (rowId != -1) {

			// selectedIndex is the source row id, cast to long before it becomes the id string.
			// A note with id 2 comes from the main notes table, any other from the calendar.
			task.database.copyLocations(String.valueOf((long) task.note.selectedIndex),
					task.note.id == 2 ? "note" : "calender_note",
					String.valueOf(rowId), "calender_note");

		}

	}

	CopyAllTask$1(CalendarDayFragment.CopyAllTask task) {
		super();
		this.task = task;
	}

}
