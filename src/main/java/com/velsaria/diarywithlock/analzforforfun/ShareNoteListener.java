/*
 * Dialog button handler that shares a note only after the typed password matches. Exact,
 * case-sensitive equality leads to shareNote with the note's id, title and content.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

/**
 * Checks the entered password, then shares the note.
 */
final class ShareNoteListener implements DialogInterface.OnClickListener {

    final Mainactivityy activity;
    final EditText input;
    final String expected;
    final int noteId;
    final String title;
    final String content;

    ShareNoteListener(Mainactivityy activity, EditText input, String expected, int noteId, String title, String content) {
        this.activity = activity;
        this.input = input;
        this.expected = expected;
        this.noteId = noteId;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The input is read when the button is clicked, not when the listener is built.
        if (input.getText().toString().equals(expected)) {
            activity.shareNote(noteId, title, content);
        } else {
            // A mismatch shares nothing and shows the wrong-password string as a short toast.
            Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
        }
    }
}
