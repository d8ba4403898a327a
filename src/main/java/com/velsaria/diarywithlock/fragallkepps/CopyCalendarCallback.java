/*
 * After a calendar note is copied, duplicates the source item's location records under the new row
 * id, with both sides in "calender_note"; a reported id of -1 skips the copy entirely.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyCalendarCallback implements RowIdCallback {
    private final NotesFragment.CopyCalendarTask parent;
    CopyCalendarCallback(final NotesFragment.CopyCalendarTask parent) { this.parent = parent; }
    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            parent.database.copyLocations(String.valueOf(parent.item.id), "calender_note", String.valueOf(rowId), "calender_note");
        }
    }
}
