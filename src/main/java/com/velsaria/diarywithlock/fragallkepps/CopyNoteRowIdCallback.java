/*
 * Runs after CopyNoteTask inserts a duplicate note. For any row id other than -1, it copies the
 * location records of the note with the task's noteId to the new row, typed "note".
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyNoteRowIdCallback implements RowIdCallback {
    final NotesListFragment.CopyNoteTask copyTask;

    CopyNoteRowIdCallback(NotesListFragment.CopyNoteTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public final void onRowId(long note_id) {
        //Copy locations
        if(note_id != -1) {
            copyTask.db.copyLocations(String.valueOf(copyTask.noteId), "note", String.valueOf(note_id), "note");
        }
    }
}
