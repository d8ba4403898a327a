/*
 * Row-id callback for a freshly inserted calendar note, which copies the source note's locations
 * onto the new row.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class Mainactivityy$11$1 implements RowIdCallback {
    final Mainactivityy$11 parent;
    
    Mainactivityy$11$1(final Mainactivityy$11 parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onRowId(final long n) {
        // A row id of -1 is skipped; any other id receives the copy.
        if (n != -1L) {
            parent.database.copyLocations(String.valueOf(parent.noteId), "calender_note", String.valueOf(n), "calender_note");
        }
    }
}
