/*
 * Runs after CopyToFolderTask inserts the copy of a list note. For any row id other than -1, it
 * copies the source note's location records to the new row, typed "note".
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyToFolderRowIdCallback implements RowIdCallback {
    final NotesListFragment.CopyToFolderTask copyTask;

    CopyToFolderRowIdCallback(NotesListFragment.CopyToFolderTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public final void onRowId(long note_id) {
        //Copy locations
        if(note_id != -1) {
            copyTask.db.copyLocations(String.valueOf(copyTask.note.id), "note", String.valueOf(note_id), "note");
        }
    }
}
