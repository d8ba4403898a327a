/*
 * Moves a note's content into a new row in the background. It calls deleteArchiveNote for the id
 * passed to execute, then insertNote with the title, content, lock state, media names, date,
 * folder, location and colours given to the constructor. Unlike SaveNoteTask, it passes no row-id
 * callback, so no location rows are copied for the new note. When the insert finishes, it shows a
 * success toast, closes the database and calls the fragment's onResume to refresh the list.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

final class DeleteNoteTask extends AsyncTask<Long, Object, Object> {
    final NoteDatabase dbHelper;

    final NotesFragment fragment;
    final String title;
    final String content;
    final int lockState;
    final String photo;
    final String date;
    final String sound;
    final String video;
    final String folderName;
    final String location;
    final int noteColor;
    final int textColor;

	DeleteNoteTask(NotesFragment fragment, String title, String content, int lockState, String photo, String date, String sound, String video, String folderName, String location, int noteColor, int textColor) {
        this.fragment = fragment;
        this.title = title;
        this.content = content;
        this.lockState = lockState;
        this.photo = photo;
        this.date = date;
        this.sound = sound;
        this.video = video;
        this.folderName = folderName;
        this.location = location;
        this.noteColor = noteColor;
        this.textColor = textColor;
        // The helper is created on the UI thread but only opened inside doInBackground.
        this.dbHelper = new NoteDatabase(fragment.getActivity());
	}

	@Override
	public final Object doInBackground(Long... objectArr) {
		Long[] lArr = (Long[]) objectArr;
		this.dbHelper.openDatabase();
		// Only the first id passed to execute is used; any further ids are ignored.
		this.dbHelper.deleteArchiveNote(lArr[0].longValue());
		// The removal runs before the insert, so the two steps never hold two copies of the note
		// at once.
		this.dbHelper.insertNote(this.title, this.content, this.lockState, this.photo, this.date, this.sound, this.video, this.folderName, this.location, "", this.noteColor, this.textColor, null);
		return null;
	}

	@Override
	public final void onPostExecute(Object obj) {
		Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
		this.dbHelper.closeDatabase();
		this.fragment.onResume();
	}
}
