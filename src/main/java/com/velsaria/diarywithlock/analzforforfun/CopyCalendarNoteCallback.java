/*
 * After a row is inserted, copies the owner item's calendar-note location rows to the new
 * calendar-note row.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyCalendarNoteCallback implements RowIdCallback {
    final Mainactivityy.CopyCalendarNoteTask owner;

    CopyCalendarNoteCallback(Mainactivityy.CopyCalendarNoteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onRowId(long rowId) {
        // A row id of -1 means the insert gave no row, so the copy is skipped.
        if (rowId != -1) {
            owner.database.copyLocations(String.valueOf(owner.item.id), "calender_note",
                    String.valueOf(rowId), "calender_note");
        }
    }
}
