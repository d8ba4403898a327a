/*
 * Receives the row id of a duplicated note. For any id except -1, it copies the locations stored
 * for the original note's id to the new id, using "note" as the type on both sides.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;

final class NoteFolderFragment$DuplicateNoteTask$1 implements RowIdCallback {
    final NoteFolderFragment.DuplicateNoteTask owner;

    NoteFolderFragment$DuplicateNoteTask$1(NoteFolderFragment.DuplicateNoteTask taskVar) {
        this.owner = taskVar;
    }

    @Override // com.velsaria.diarywithlock.kutuscretmore.RowIdCallback
    public final void onRowId(long l) {
        if (l != -1) {
            this.owner.database.copyLocations(String.valueOf(this.owner.item.id), "note", String.valueOf(l), "note");
        }
    }
}
