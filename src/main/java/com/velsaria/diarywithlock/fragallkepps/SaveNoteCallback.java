/*
 * After SaveNoteTask inserts its note, copies the location rows stored under the task's noteId in
 * "calender_note" to the new row id under "note". Nothing is copied when the id is -1.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class SaveNoteCallback implements RowIdCallback {
    final SaveNoteTask task;

    SaveNoteCallback(SaveNoteTask task) {
        this.task = task;
    }

    @Override
    public final void onRowId(long id) {
        if (id != -1) {
            this.task.dbHelper.copyLocations(String.valueOf(this.task.noteId), "calender_note", String.valueOf(id), "note");
        }
    }
}
