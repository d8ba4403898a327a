package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class SaveNoteCallback implements RowIdCallback {
    final Mainactivityy.SaveNoteTask owner;

    SaveNoteCallback(Mainactivityy.SaveNoteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onRowId(long rowId) {
        // Skips -1. Otherwise it copies the locations of owner.id to the new "note" row.
        if (rowId != -1) {
            owner.database.copyLocations(String.valueOf(owner.id), "note",
                    String.valueOf(rowId), "note");
        }
    }
}
