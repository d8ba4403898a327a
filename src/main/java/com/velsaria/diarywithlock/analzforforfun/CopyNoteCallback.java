/*
 * Copies the owner item's note locations onto a newly inserted note row, unless the insert
 * reported -1.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CopyNoteCallback implements RowIdCallback {
    final Mainactivityy.CopyNoteTask owner;

    CopyNoteCallback(Mainactivityy.CopyNoteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onRowId(long rowId) {
        if (rowId != -1) {
            // Both ids are passed as strings, with "note" as the table key on each side.
            owner.database.copyLocations(String.valueOf(owner.item.id), "note",
                    String.valueOf(rowId), "note");
        }
    }
}
