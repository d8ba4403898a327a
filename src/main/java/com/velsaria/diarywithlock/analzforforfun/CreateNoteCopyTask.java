/*
 * Background task that inserts a new note built from values captured at construction, then
 * refreshes the activity. The constructor creates the database handle, the timestamp and its
 * formatter, so the note is stamped with the time the task was built, not the time doInBackground
 * runs. The insert runs on the worker thread and reports the new row id to CreateNoteCopyCallback,
 * which copies locations from sourceId. onPostExecute shows a success toast, closes the database
 * and calls onResume on the activity to reload.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Inserts a new note from the given calendar note's values, stamped with the current time,
 * and copies the calendar note's locations over to it.
 */
final class CreateNoteCopyTask extends AsyncTask<Object, Object, Object> {

    NoteDatabase database;
    final Mainactivityy activity;
    final String noteTitle;
    final String folderName;
    final String content;
    final String photoPath;
    final String audioPath;
    final String videoPath;
    final String location;
    final int color;
    final int fontSize;
    final long sourceId;
    java.util.Date date;
    SimpleDateFormat dateFormat;

    CreateNoteCopyTask(Mainactivityy activity, String noteTitle, String folderName, String content, String photoPath, String audioPath, String videoPath, String location, int color, int fontSize, long sourceId) {
        this.activity = activity;
        this.noteTitle = noteTitle;
        this.folderName = folderName;
        this.content = content;
        this.photoPath = photoPath;
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.location = location;
        this.color = color;
        this.fontSize = fontSize;
        this.sourceId = sourceId;
        this.database = new NoteDatabase(activity);
        this.date = new java.util.Date();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    public Object doInBackground(Object... params) {

        database.openDatabase();

        // The literal 0 and the empty string fill two insert fields with fixed values whatever the
        // source note held.
        database.insertNote(noteTitle, folderName, 0, content, dateFormat.format(date),
                photoPath, audioPath, videoPath, location, "", color, fontSize,
                new CreateNoteCopyCallback(this));

        return null;
    }

    @Override
    public void onPostExecute(Object out) {
        // The success toast appears whether or not the insert produced a row, because this method
        // does not look at the callback's result.
        Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        database.closeDatabase();
        activity.onResume();
    }
}
