/*
 * Copies the owner item's note locations onto a newly inserted calendar-note row, moving them from
 * the "note" key to "calender_note".
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyToDateCallback implements RowIdCallback {
    final Mainactivityy.CopyToDateTask owner;

    CopyToDateCallback(Mainactivityy.CopyToDateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onRowId(long rowId) {
        // A row id of -1 marks a failed insert, so nothing is copied.
        if (rowId != -1) {
            owner.database.copyLocations(String.valueOf(owner.item.id), "note",
                    String.valueOf(rowId), "calender_note");
        }
    }
}
