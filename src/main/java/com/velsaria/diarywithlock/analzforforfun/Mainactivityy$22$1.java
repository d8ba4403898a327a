/*
 * Background deletion of an archived note that has no lock. The archive row is deleted in every
 * branch. What else is removed depends on the first non-empty of the media list, photo and sound,
 * or else on a non-zero folder id, so later kinds are ignored once an earlier one matches.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Mainactivityy$22$1 extends AsyncTask<Long, Object, Object> {
    final NoteDatabase database;
    final Mainactivityy$22 parent;

    Mainactivityy$22$1(final Mainactivityy$22 parent) {
        this.database = new NoteDatabase(parent.activity);
        this.parent = parent;
    }

    @Override
    public final Object doInBackground(final Long... array) {
        final Long[] array2 = (Long[])array;
        database.openDatabase();
        if (!parent.mediaList.equals("")) {
            database.deleteArchiveNote((long)array2[0]);
            // Files are removed only when the delete-files box is checked; otherwise only the row
            // goes.
            if (parent.deleteFiles.isChecked()) {
                // The media list holds file names joined by '-', so "a.jpg-b.m4a" yields two
                // names, and each is deleted from DailyNotes/Media on external storage.
                final List<String> list = new ArrayList<String>(Arrays.asList(parent.mediaList.split("-")));
                for (int i = 0; i < list.size(); ++i) {
                    final File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                    if (file.isDirectory()) {
                        new File(file, (String)list.get(i)).delete();
                    }
                }
            }
        }
        else if (!parent.photo.equals("")) {
            database.deleteArchiveNote((long)array2[0]);
            final File file2 = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + parent.photo);
            // A missing file is skipped; the row is deleted either way.
            if (file2.exists() && parent.deleteFiles.isChecked()) {
                file2.delete();
            }
        }
        else if (!parent.sound.equals("")) {
            database.deleteArchiveNote((long)array2[0]);
            final File file3 = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + parent.sound);
            if (file3.exists() && parent.deleteFiles.isChecked()) {
                file3.delete();
            }
        }
        else if (parent.folderId != 0) {
            database.deleteArchiveNote((long)array2[0]);
            // With a folder id, the items tied to it are deleted as well.
            database.deleteItemsByObid(parent.folderId);
        }
        else {
            database.deleteArchiveNote((long)array2[0]);
        }
        return null;
    }

    @Override
    public final void onPostExecute(final Object o) {
        Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        database.closeDatabase();
        // onResume is called directly to reload the list after the change.
        parent.activity.onResume();
    }
}
