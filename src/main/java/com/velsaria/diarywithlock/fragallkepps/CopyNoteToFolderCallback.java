/*
 * Once CopyNoteToFolderTask has inserted the note into a folder, copies the picked note's location
 * records from "calender_note" to the new "note" row, unless the id is -1.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyNoteToFolderCallback implements RowIdCallback {
    private final CopyNoteToFolderTask task;
    CopyNoteToFolderCallback(final CopyNoteToFolderTask task) { this.task = task; }
    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            task.database.copyLocations(String.valueOf(task.parent.noteId), "calender_note", String.valueOf(rowId), "note");
        }
    }
}
