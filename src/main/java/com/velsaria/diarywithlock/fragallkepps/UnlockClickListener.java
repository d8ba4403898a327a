/*
 * Removes a note's lock after the user re-enters its password. The typed text must match exactly
 * and is compared case-sensitively. On a match, a helper is opened and setCalendarLock stores a
 * single space, with UnlockCallback updating the list and closing the helper. On a mismatch, a
 * wrong-password toast appears and the database is never opened.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

final class UnlockClickListener implements DialogInterface.OnClickListener {
    final NotesFragment fragment;
    final EditText passwordInput;
    final String password;
    final long noteId;
    final NoteItem item;
    final int position;

    UnlockClickListener(NotesFragment fragment, EditText passwordInput, String password, long noteId, NoteItem item, int position) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.password = password;
        this.noteId = noteId;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.passwordInput.getText().toString().equals(this.password)) {
            // This helper stays open after onClick returns; UnlockCallback closes it in both
            // outcomes.
            NoteDatabase dbHelper = new NoteDatabase(this.fragment.getActivity());
            dbHelper.openDatabase();
            dbHelper.setCalendarLock(this.noteId, " ", new UnlockCallback(this, dbHelper));
            // Returning here stops the wrong-password toast from also appearing after a successful
            // match.
            return;
        }
        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
    }
}
