/*
 * Copies the location records of the parent task's rowId to the freshly inserted note row, both in
 * the "note" table, unless the insert reported -1.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyNoteCallback implements RowIdCallback {
    private final NotesFragment.CopyNoteTask parent;
    CopyNoteCallback(final NotesFragment.CopyNoteTask parent) { this.parent = parent; }
    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            parent.database.copyLocations(String.valueOf(parent.rowId), "note", String.valueOf(rowId), "note");
        }
    }
}
