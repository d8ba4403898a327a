/*
 * Deletes a calendar note by id on a background thread and, when the delete-files box is checked,
 * removes its media files from DailyNotes/Media on external storage. One branch runs, picked in
 * order: a dash-separated list of media names, then a photo name, then a video name, then a
 * non-zero item id whose linked items are also deleted, else the note alone. The note row is
 * deleted in every branch. onPostExecute shows a success toast, closes the database and calls the
 * fragment's onResume to reload.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DeleteMediaTask extends AsyncTask<Long, Object, Object> {

    NoteDatabase database;
    private final DeleteConfirmListener parent;

    DeleteMediaTask(final DeleteConfirmListener parent) {
        super();
        this.parent = parent;
        database = new NoteDatabase(parent.fragment.getActivity());
    }

    @Override
    public Object doInBackground(Long... longs) {
        database.openDatabase();
        // Example: mediaNames "a.jpg-b.mp4" splits into two names, and each is deleted inside the
        // media folder if that folder is a directory.
        if (!parent.mediaNames.equals("")) {
            database.deleteCalendarNote(longs[0]);
            if (parent.deleteFilesBox.isChecked()) {
                List<String> names = new ArrayList<>(Arrays.asList(parent.mediaNames.split("-")));
                for (int i = 0; i < names.size(); i++) {
                    String path = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/";
                    File dir = new File(path);
                    if (dir.isDirectory()) {
                        new File(dir, names.get(i)).delete();
                    }
                }
            }
        } else if (!parent.photoName.equals("")) {
            database.deleteCalendarNote(longs[0]);
            String path1 = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + parent.photoName;
            File f11 = new File(path1);
            // The row is removed even when the box is unchecked; only deleting the file depends on
            // it, and a missing file is skipped.
            if (f11.exists() && parent.deleteFilesBox.isChecked()) {
                f11.delete();
            }
        } else if (!parent.videoName.equals("")) {
            database.deleteCalendarNote(longs[0]);
            String path1 = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + parent.videoName;
            File f11 = new File(path1);
            if (f11.exists() && parent.deleteFilesBox.isChecked()) {
                f11.delete();
            }
        } else if (parent.itemId != 0) {
            database.deleteCalendarNote(longs[0]);
            database.deleteItemsByObid(parent.itemId);
        } else {
            database.deleteCalendarNote(longs[0]);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        Toast.makeText(parent.fragment.getActivity(), parent.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        database.closeDatabase();
        parent.fragment.onResume();
    }
}
