/*
 * Confirm handler for locking a calendar note with a typed password. Input that is too short is
 * rejected with a toast. Otherwise the lock is written to the database, and Mainactivityy$3$1
 * applies the result.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

final class Mainactivityy$3 implements DialogInterface.OnClickListener {
    final Mainactivityy activity;
    final EditText input;
    final long noteId;
    final NoteItem item;
    final int position;

    Mainactivityy$3(final Mainactivityy activity, final EditText input, final long noteId, final NoteItem item, final int position) {
        this.activity = activity;
        this.input = input;
        this.noteId = noteId;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final String string = this.input.getText().toString();
        // At least two characters are needed, so "7" is rejected and "72" accepted; this also
        // keeps a lone space, the unlocked marker, from being set.
        if (string.length() <= 1) {
            Toast.makeText(this.activity, this.activity.getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            return;
        }
        final NoteDatabase database = new NoteDatabase(this.activity);
        database.openDatabase();
        database.setCalendarLock(this.noteId, string, new Mainactivityy$3$1(this, string, database));
    }
}
