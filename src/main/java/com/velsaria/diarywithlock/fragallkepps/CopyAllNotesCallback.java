/*
 * After a note row is copied, copies the source item's location records within the "note" table to
 * the new row id; an id of -1 means the insert failed and nothing is copied.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyAllNotesCallback implements RowIdCallback {
    private final NotesFragment.CopyAllNotesTask parent;
    CopyAllNotesCallback(final NotesFragment.CopyAllNotesTask parent) { this.parent = parent; }
    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            parent.database.copyLocations(String.valueOf(parent.item.id), "note", String.valueOf(rowId), "note");
        }
    }
}
