/*
 * Saves a calendar note as a new regular note on a worker thread. insertNote receives the title,
 * content, media names, folder, location and colours, with lock state 0 and a timestamp formatted
 * from createdDate. SaveNoteCallback then copies the location rows from the calendar row noteId to
 * the new note's row. onPostExecute shows a toast, closes the database and calls onResume to
 * reload.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class SaveNoteTask extends AsyncTask<Object, Object, Object> {
    NoteDatabase dbHelper;
    /**
     * This is set when the task object is constructed, not when doInBackground runs, so the saved
     * time is the construction time.
     */
    Date createdDate = new Date();
    /**
     * Produces text such as "<date> 09:30:00", matching the timestamp layout used by
     * InsertCalendarNoteTask.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    
    final NotesFragment fragment;
    /**
     * This is the calendar note's id, used only by SaveNoteCallback as the source of the location
     * rows.
     */
    final long noteId;
    final String title;
    final String content;
    final String photo;
    final String sound;
    final String video;
    final String folderName;
    final String location;
    final int noteColor;
    final int textColor;

    SaveNoteTask(NotesFragment fragment, String title, String content, String photo, String sound, String video, String folderName, String location, int noteColor, int textColor, long noteId) {
        this.fragment = fragment;
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.photo = photo;
        this.sound = sound;
        this.video = video;
        this.folderName = folderName;
        this.location = location;
        this.noteColor = noteColor;
        this.textColor = textColor;
        this.dbHelper = new NoteDatabase(fragment.getActivity());
    }

    @Override
    public final Object doInBackground(Object... objectArr) {
        this.dbHelper.openDatabase();
        // A lock state of 0 means the copy is saved without a password, whatever the source note
        // had.
        this.dbHelper.insertNote(this.title, this.content, 0, this.photo, this.dateFormat.format(this.createdDate), this.sound, this.video, this.folderName, this.location, "", this.noteColor, this.textColor, new SaveNoteCallback(this));
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        this.dbHelper.closeDatabase();
        fragment.onResume();
    }
}
