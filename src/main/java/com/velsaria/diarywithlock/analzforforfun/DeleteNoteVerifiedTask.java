/*
 * Runs the password-checked deletion on a worker thread, using the same branch order as the
 * unprotected path: the first non-empty of mediaNames, photoName or audioName, else a non-zero
 * itemObid, else the row alone. Every branch removes the calendar-note row whose id was passed to
 * execute. Files in DailyNotes/Media on external storage are removed only when the owner's
 * checkbox is ticked. Afterwards the UI thread shows a success toast, closes the database and
 * calls onResume on the activity.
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

/**
 * Deletes a password-protected note once the entered password matches.
 */
final class DeleteNoteVerifiedTask extends AsyncTask<Long, Object, Object> {

    NoteDatabase database;
    final DeleteNoteConfirmListener owner;

    DeleteNoteVerifiedTask(DeleteNoteConfirmListener owner) {
        this.owner = owner;
        this.database = new NoteDatabase(owner.activity);
    }

    @Override
    public Object doInBackground(Long... ids) {

        database.openDatabase();

        if (!owner.mediaNames.equals("")) {
            database.deleteCalendarNote(ids[0]);
            if (owner.deleteFilesBox.isChecked()) {
                // Splitting on "-" yields one file name per part. For example, "x.jpg-y.3gp" gives
                // x.jpg and y.3gp.
                List<String> mediaList = new ArrayList<>(Arrays.asList(owner.mediaNames.split("-")));
                for (int i = 0; i < mediaList.size(); i++) {
                    File mediaDir = new File(Environment.getExternalStorageDirectory()
                            + "/DailyNotes/Media/");
                    // The directory is checked for each name. If it is missing, the row is still
                    // deleted but no file is touched.
                    if (mediaDir.isDirectory()) {
                        new File(mediaDir, mediaList.get(i)).delete();
                    }
                }
            }
        } else if (!owner.photoName.equals("")) {
            database.deleteCalendarNote(ids[0]);
            File photoFile = new File(Environment.getExternalStorageDirectory()
                    + "/DailyNotes/Media/" + owner.photoName);
            if (photoFile.exists() && owner.deleteFilesBox.isChecked()) {
                photoFile.delete();
            }
        } else if (!owner.audioName.equals("")) {
            database.deleteCalendarNote(ids[0]);
            File audioFile = new File(Environment.getExternalStorageDirectory()
                    + "/DailyNotes/Media/" + owner.audioName);
            // An audio file that does not exist is skipped without error.
            if (audioFile.exists() && owner.deleteFilesBox.isChecked()) {
                audioFile.delete();
            }
        } else if (owner.itemObid != 0) {
            database.deleteCalendarNote(ids[0]);
            database.deleteItemsByObid(owner.itemObid);
        } else {
            database.deleteCalendarNote(ids[0]);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object out) {
        Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.basarili),
                Toast.LENGTH_SHORT).show();
        database.closeDatabase();
        owner.activity.onResume();
    }
}
