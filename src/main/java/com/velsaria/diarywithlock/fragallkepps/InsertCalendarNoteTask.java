/*
 * Copies a NoteItem into the calendar as a new, unlocked calendar note on a worker thread. The
 * date part of the stored timestamp comes from the StringBox passed to insertTag, and the new note
 * is linked to the returned tag id. Once the insert reports its row id, InsertCalendarNoteCallback
 * copies the location rows from sourceId to the new note. onPostExecute shows a toast, closes the
 * database and calls onResume to refresh.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class InsertCalendarNoteTask extends AsyncTask<Long, Object, Object> {
    NoteDatabase dbHelper;
    final NotesFragment fragment;
    final NoteItem item;
    final long sourceId;

    InsertCalendarNoteTask(NotesFragment fragment, NoteItem item, long sourceId) {
        this.fragment = fragment;
        this.item = item;
        this.sourceId = sourceId;
        this.dbHelper = new NoteDatabase(fragment.getActivity());
    }

    @Override
    public final void onPostExecute(Object obj) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        this.dbHelper.closeDatabase();
        fragment.onResume();
    }

    @Override
    public final Object doInBackground(Long... array) {
        this.dbHelper.openDatabase();
        StringBox tag = new StringBox();
        long cTagId = this.dbHelper.insertTag(tag);
        // The leading space makes the concatenation produce "<date> 12:00:00", so noon is used for
        // any date that is not today.
        String curtime = " 12:00:00";

        // Only when the StringBox equals today's date in yyyy-MM-dd form is the fixed noon
        // replaced by the current time, for example " 14:05:09".
        if (tag.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
            curtime = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        }

        // The lock state is 0, and the tag array holds only cTagId. The callback receives the new
        // row id so the locations can follow the note.
        this.dbHelper.insertCalendarNote(new Note(this.item.title, this.item.content, 0, this.item.password, tag + curtime, "", this.item.photo, this.item.sound, this.item.video, "", this.item.noteColor, this.item.textColor), new long[]{cTagId}, new InsertCalendarNoteCallback(this));
        return null;
    }
}
