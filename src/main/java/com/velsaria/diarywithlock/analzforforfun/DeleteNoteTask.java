/*
 * Deletes a note row in the background and can also remove its media files from the
 * DailyNotes/Media folder on external storage. The branch is chosen by the first non-empty field
 * among mediaNames, photoName and audioName, then by a non-zero itemObid. Each branch deletes the
 * calendar-note row whose id was passed to execute. Files are removed only when the owner's
 * checkbox is ticked. onPostExecute runs on the UI thread to show a success toast, close the
 * database and reload the activity.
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
 * Deletes a note that has no password, and its media files if the box is checked.
 */
final class DeleteNoteTask extends AsyncTask<Long, Object, Object> {

    NoteDatabase database;
    final DeleteNoteConfirmListener owner;

    DeleteNoteTask(DeleteNoteConfirmListener owner) {
        this.owner = owner;
        this.database = new NoteDatabase(owner.activity);
    }

    @Override
    public Object doInBackground(Long... ids) {

        database.openDatabase();

        // Only one branch runs. For example, a note with both mediaNames and photoName set has
        // only its mediaNames files considered.
        if (!owner.mediaNames.equals("")) {
            database.deleteCalendarNote(ids[0]);
            if (owner.deleteFilesBox.isChecked()) {
                // Names are separated by hyphens, so "a.jpg-b.mp3" gives two files to delete.
                List<String> mediaList = new ArrayList<>(Arrays.asList(owner.mediaNames.split("-")));
                for (int i = 0; i < mediaList.size(); i++) {
                    File mediaDir = new File(Environment.getExternalStorageDirectory()
                            + "/DailyNotes/Media/");
                    if (mediaDir.isDirectory()) {
                        new File(mediaDir, mediaList.get(i)).delete();
                    }
                }
            }
        } else if (!owner.photoName.equals("")) {
            database.deleteCalendarNote(ids[0]);
            File photoFile = new File(Environment.getExternalStorageDirectory()
                    + "/DailyNotes/Media/" + owner.photoName);
            // The photo is removed only if it exists and the box is checked; the row is deleted
            // either way.
            if (photoFile.exists() && owner.deleteFilesBox.isChecked()) {
                photoFile.delete();
            }
        } else if (!owner.audioName.equals("")) {
            database.deleteCalendarNote(ids[0]);
            File audioFile = new File(Environment.getExternalStorageDirectory()
                    + "/DailyNotes/Media/" + owner.audioName);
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
