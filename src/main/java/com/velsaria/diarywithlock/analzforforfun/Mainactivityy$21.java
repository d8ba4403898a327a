/*
 * Background task that moves an archived note back into the main notes. It deletes the archive row
 * whose id is the first argument and inserts a note built from the captured fields. On the main
 * thread it then shows a success toast, closes the database and refreshes the activity.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

final class Mainactivityy$21 extends AsyncTask<Long, Object, Object> {
    final Mainactivityy activity;
    final String content;
    final String date;
    final String title;
    final String video;
    final String sound;
    final String photo;
    final String location;
    final String alarm;
    final int noteColor;
    final int noteTextColor;
    final NoteDatabase database;
    final int lockState;

    Mainactivityy$21(final Mainactivityy activity, final String date, final String title, final int lockState, final String content, final String photo, final String sound, final String video, final String location, final String alarm, final int noteColor, final int noteTextColor) {
        // The assignment inside the call stores the activity and uses it as the database context
        // in one step.
        this.database = new NoteDatabase(this.activity = activity);
        this.date = date;
        this.title = title;
        this.lockState = lockState;
        this.content = content;
        this.photo = photo;
        this.sound = sound;
        this.video = video;
        this.location = location;
        this.alarm = alarm;
        this.noteColor = noteColor;
        this.noteTextColor = noteTextColor;
    }

    @Override
    public final Object doInBackground(final Long... array) {
        final Long[] array2 = (Long[])array;
        database.openDatabase();
        // execute must be given at least one id; only the first is used, and the archive row is
        // removed before the new note is inserted.
        database.deleteArchiveNote((long)array2[0]);
        database.insertNote(date, title, lockState, content, photo, sound, video, location, alarm, "", noteColor, noteTextColor, null);
        return null;
    }

    @Override
    public final void onPostExecute(final Object o) {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        this.database.closeDatabase();
        this.activity.onResume();
    }
}
