/*
 * Receives the row id of a newly inserted calendar note. Unless the id is -1, it copies location
 * rows from the task's sourceId to that new id, using "calender_note" as the table key on both
 * sides.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class InsertCalendarNoteCallback implements RowIdCallback {
    final InsertCalendarNoteTask task;

    InsertCalendarNoteCallback(InsertCalendarNoteTask task) {
        this.task = task;
    }

    @Override
    public final void onRowId(long id) {
        if (id != -1) {
            this.task.dbHelper.copyLocations(String.valueOf(this.task.sourceId), "calender_note", String.valueOf(id), "calender_note");
        }
    }
}
