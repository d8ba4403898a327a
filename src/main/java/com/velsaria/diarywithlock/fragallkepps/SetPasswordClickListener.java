/*
 * Reads a new password from the dialog's text field and rejects anything shorter than two
 * characters with a toast. Otherwise it opens a database helper and calls setCalendarLock for the
 * note. It hands over a SetPasswordCallback, which updates the list item and closes the helper.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

final class SetPasswordClickListener implements DialogInterface.OnClickListener {
    final NotesFragment fragment;
    final EditText input;
    final long noteId;
    final NoteItem item;
    final int position;

    SetPasswordClickListener(NotesFragment fragment, EditText input, long noteId, NoteItem item, int position) {
        this.fragment = fragment;
        this.input = input;
        this.noteId = noteId;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String password = this.input.getText().toString();
        // A length of 0 or 1 is rejected. For example, "7" only shows the too-short toast, while
        // "72" is saved. A lone space can therefore never be set, and that value stays free to
        // mean unlocked.
        if (password.length() <= 1) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            return;
        }

        // The helper is not closed here; SetPasswordCallback closes it in both outcomes.
        NoteDatabase dbHelper = new NoteDatabase(fragment.getActivity());
        dbHelper.openDatabase();
        dbHelper.setCalendarLock(this.noteId, password, new SetPasswordCallback(this, password, dbHelper));
    }
}
