/*
 * After a note is copied into the calendar table, copies the source item's location records from
 * "note" to the new "calender_note" row; an id of -1 skips this.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyToFolderCallback implements RowIdCallback {
    private final NotesFragment.CalendarCopyTask parent;
    CopyToFolderCallback(final NotesFragment.CalendarCopyTask parent) { this.parent = parent; }
    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            parent.database.copyLocations(String.valueOf(parent.item.id), "note", String.valueOf(rowId), "calender_note");
        }
    }
}
