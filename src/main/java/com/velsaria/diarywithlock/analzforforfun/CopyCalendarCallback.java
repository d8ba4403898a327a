/*
 * After a row is inserted, copies the location rows of a calendar note to the new note row. Both
 * ids are passed as strings.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyCalendarCallback implements RowIdCallback {
    final Mainactivityy.CopyCalendarTask owner;
    final long calendarId;

    CopyCalendarCallback(Mainactivityy.CopyCalendarTask owner, long calendarId) {
        this.owner = owner;
        this.calendarId = calendarId;
    }

    @Override
    public void onRowId(long rowId) {
        // A row id of -1 means no row was inserted, so nothing is copied.
        if (rowId != -1) {
            owner.database.copyLocations(String.valueOf(calendarId), "calender_note",
                    String.valueOf(rowId), "note");
        }
    }
}
