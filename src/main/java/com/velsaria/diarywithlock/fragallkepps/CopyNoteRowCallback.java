/*
 * When handed a row id other than -1, copies the note's stored locations from its "note" entry to
 * that row under "calender_note", through the task's database.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyNoteRowCallback implements RowIdCallback {
    final NoteFolderFragment.CopyNoteTask task;

    CopyNoteRowCallback(NoteFolderFragment.CopyNoteTask copynotetask) {
        task = copynotetask;
    }

    @Override
    public final void onRowId(long l1) {
        if(l1 != -1L)
            task.database.copyLocations(String.valueOf(task.item.id), "note", String.valueOf(l1), "calender_note");
    }
}
