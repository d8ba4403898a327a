/*
 * Receives the row id of the note inserted by CreateNoteCopyTask and copies the source calendar
 * note's locations onto that note.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class CreateNoteCopyCallback implements RowIdCallback {
    final CreateNoteCopyTask owner;

    CreateNoteCopyCallback(CreateNoteCopyTask owner) {
        this.owner = owner;
    }

    @Override
    public void onRowId(long rowId) {
        // Nothing is copied when the insert reports -1.
        if (rowId != -1) {
            owner.database.copyLocations(String.valueOf(owner.sourceId), "calender_note",
                    String.valueOf(rowId), "note");
        }
    }
}
