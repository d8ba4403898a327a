/*
 * Confirm-button handler for unlocking a calendar note. The typed text is checked against the
 * expected password; on a match the note's lock is reset in the database and Mainactivityy$2$1
 * handles the result.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

final class Mainactivityy$2 implements DialogInterface.OnClickListener
{
    final Mainactivityy activity;
    final EditText input;
    final String expected;
    final long noteId;
    final NoteItem item;
    final int position;

    Mainactivityy$2(final Mainactivityy activity, final EditText input, final String expected, final long noteId, final NoteItem item, final int position) {
        this.activity = activity;
        this.input = input;
        this.expected = expected;
        this.noteId = noteId;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The comparison is exact, so case, spaces and length must all match; a mismatch only
        // shows a wrong-password toast and changes nothing.
        if (input.getText().toString().equals(expected)) {
            final NoteDatabase database = new NoteDatabase(activity);
            database.openDatabase();
            // The database opened here is passed to the callback, which closes it.
            database.setCalendarLock(noteId, " ", new Mainactivityy$2$1(this, database));
        }
        else {
            Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
        }
    }
}
