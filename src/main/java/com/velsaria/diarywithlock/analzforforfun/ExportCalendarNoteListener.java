/*
 * Dialog button handler that guards the export of a calendar note. If the text field exactly
 * equals the expected password, it calls exportNote with the note's id, title, content and folder,
 * plus the calendar id as a string and the table key "calender_note".
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

/**
 * Checks the entered password, then passes the calendar note on to exportNote.
 */
final class ExportCalendarNoteListener implements DialogInterface.OnClickListener {

    final Mainactivityy activity;
    final EditText input;
    final String expected;
    final int noteId;
    final String title;
    final String content;
    final String folder;
    final long calendarId;

    ExportCalendarNoteListener(Mainactivityy activity, EditText input, String expected, int noteId, String title, String content, String folder, long calendarId) {
        this.activity = activity;
        this.input = input;
        this.expected = expected;
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.folder = folder;
        this.calendarId = calendarId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (input.getText().toString().equals(expected)) {
            // The calendar id is passed as text; for example, 42 becomes "42". Wrong input exports
            // nothing.
            activity.exportNote(noteId, title, content, folder, String.valueOf(calendarId), "calender_note");
        } else {
            Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
        }
    }
}
