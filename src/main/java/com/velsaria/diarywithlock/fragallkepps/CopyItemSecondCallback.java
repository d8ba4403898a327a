/*
 * Behaves the same as CopyItemCallback: copies location records from the stored calendar-note row
 * id to the new "note" row id given to onRowId, and does nothing when that id is -1.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyItemSecondCallback implements RowIdCallback {
    private final NotesFragment.CopyItemTask parent;
    private final long rowId;
    CopyItemSecondCallback(final NotesFragment.CopyItemTask parent, final long rowId) {
        this.parent = parent;
        this.rowId = rowId;
    }
    @Override
    public void onRowId(long newId) {
        if (newId != -1) {
            parent.database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(newId), "note");
        }
    }
}
