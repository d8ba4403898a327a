/*
 * Background task that copies a note item into the calendar notes. doInBackground opens the
 * database, inserts a tag, builds a date-time string and inserts the note, and the row-id callback
 * then copies the note's locations. onPostExecute shows a success toast, closes the database and
 * refreshes the activity.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Mainactivityy$11 extends AsyncTask<Long, Object, Object> {
    NoteDatabase database;
    final Mainactivityy activity;
    final NoteItem item;
    final long noteId;

    Mainactivityy$11(final Mainactivityy activity, final NoteItem item, final long noteId) {
        // One database object serves both phases: it is opened on the worker thread and closed on
        // the main thread after the insert.
        this.database = new NoteDatabase(this.activity = activity);
        this.item = item;
        this.noteId = noteId;
    }

    @Override
    public final void onPostExecute(final Object o) {
        Toast.makeText(this.activity, this.activity.getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        this.database.closeDatabase();
        this.activity.onResume();
    }

    @Override
    public final Object doInBackground(final Long... array) {
        final NoteDatabase database = this.database;
        database.openDatabase();
        final StringBox stringBox;
        final long tag = this.database.insertTag(stringBox = new StringBox());
        String string;
        // When the box text equals today's date as yyyy-MM-dd, the current HH:mm:ss time is
        // appended; otherwise the fixed time 12:00:00 is used, giving "<box text> 12:00:00".
        if (stringBox.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
            string = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        } else {
            string = " 12:00:00";
        }
        // The copy takes its content, password, media and colours from the item and links only the
        // newly inserted tag id.
        this.database.insertCalendarNote(new Note(this.item.title, this.item.content, 0, this.item.password, stringBox + string, "", this.item.photo, this.item.sound, this.item.video, "", this.item.noteColor, this.item.textColor), new long[] { tag }, new Mainactivityy$11$1(this));
        return null;
    }
}
