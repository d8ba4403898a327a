/*
 * Runs when a row id comes back; unless it is -1, it calls copyLocations from the "calender_note"
 * row noteId to the new "note" row rowId.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyBatchTask$1 implements RowIdCallback {

	final CalendarDayFragment.CopyBatchTask task;
	final long noteId;

	@Override
	public final void onRowId(long rowId) {

		if (rowId != -1) {

			task.database.copyLocations(String.valueOf(noteId),
					"calender_note", String.valueOf(rowId),
					"note");

		}

	}

	CopyBatchTask$1(CalendarDayFragment.CopyBatchTask task, long noteId) {
		super();
		this.task = task;
		this.noteId = noteId;
	}

}
