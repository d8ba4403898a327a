/*
 * Inserts a copy of the note held by a FolderPickListener into the chosen folder on a background
 * thread, then reports success on the main thread. The database opened in doInBackground stays
 * open until onPostExecute closes it, after which the fragment's onResume reloads its list.
 * Location copying runs through CopyNoteToFolderCallback, which reaches back into this task's
 * database field.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CopyNoteToFolderTask extends AsyncTask<Object, Object, Object> {

    NoteDatabase database;
    /**
     * Captured when the task is built, so the inserted timestamp is construction time, not the
     * moment doInBackground runs.
     */
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    final FolderPickListener parent;
    private final FolderItem folder;

    CopyNoteToFolderTask(final FolderPickListener parent, final FolderItem folder) {
        super();
        this.parent = parent;
        this.folder = folder;
        database = new NoteDatabase(parent.fragment.getActivity());
    }

    @Override
    public Object doInBackground(Object... integers) {
        database.openDatabase();
        database.insertNoteInFolder(parent.title, parent.category, 0, parent.text, dateFormat.format(date),
                parent.photo, parent.video, parent.voice, parent.location, "", folder.folderId, parent.colorIndex, parent.flags,
                new CopyNoteToFolderCallback(this));
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        Toast.makeText(parent.fragment.context, parent.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        database.closeDatabase();
        parent.fragment.onResume();
    }
}
