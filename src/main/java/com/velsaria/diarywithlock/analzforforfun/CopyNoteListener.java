/*
 * Dialog button handler that compares the dialog's text field with the expected password. On an
 * exact match it asks the activity to copy the note; otherwise it shows the wrong-password toast.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

/**
 * Checks the entered password, then copies the note.
 */
final class CopyNoteListener implements DialogInterface.OnClickListener {

    final Mainactivityy activity;
    final EditText input;
    final String expected;
    final int noteId;
    final String title;
    final String content;

    CopyNoteListener(Mainactivityy activity, EditText input, String expected, int noteId, String title, String content) {
        this.activity = activity;
        this.input = input;
        this.expected = expected;
        this.noteId = noteId;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The input is read at click time, and the comparison is exact and case-sensitive, with no
        // trimming.
        if (input.getText().toString().equals(expected)) {
            activity.copyNote(noteId, title, content);
        } else {
            Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
        }
    }
}
