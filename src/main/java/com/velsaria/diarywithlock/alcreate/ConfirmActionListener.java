/*
 * Runs the confirmed delete for the note shown in the owning activity, off the main thread.
 * owner.section picks the action. Sections 1 and 2 remove the note from the main or archive store
 * and insert a copy into the deleted store, stamped with the current time. Section 3 removes it
 * from the deleted store along with its items. Afterwards the widget is refreshed, a toast is
 * shown and the activity finishes.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
    final All_ViewNoist owner;

    ConfirmActionListener(All_ViewNoist activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // owner.noteId is passed in and arrives as ids[0] in doInBackground.
        new AsyncTask<Long, Object, Object>() {
            // Created when the task is built, opened in doInBackground, and closed only in
            // onPostExecute after finish is requested.
            final NoteDatabase db = new NoteDatabase(owner);

            @Override
            public final Object doInBackground(Long... ids) {
                db.openDatabase();
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if (owner.section == 1) {
                    db.deleteNote(ids[0].longValue());
                    db.insertDeletedNote(owner.noteTitle, owner.noteContent,
                            owner.randomId, owner.lockState, owner.createdDate, owner.editDate,
                            "", "", "", format.format(date),
                            owner.noteBgColor, owner.noteTextColor);
                } else if (owner.section == 2) {
                    db.deleteArchiveNote(ids[0].longValue());
                    db.insertDeletedNote(owner.noteTitle, owner.noteContent,
                            owner.randomId, owner.lockState, owner.createdDate, owner.editDate,
                            "", "", "", format.format(date),
                            owner.noteBgColor, owner.noteTextColor);
                } else if (owner.section == 3) {
                    db.deleteDeletedNote(ids[0].longValue());
                    // Items are keyed by the note's randomId, not by its row id.
                    db.deleteItemsByObid(Integer.valueOf(owner.randomId));
                }
                // Any other section value deletes nothing, yet onPostExecute still refreshes the
                // widget and finishes the activity, without a toast.
                return null;
            }

            @Override
            public final void onPostExecute(Object result) {
                owner.notifyWidgetUpdate();
                owner.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                if (owner.section == 1) {
                    Toast.makeText(owner, owner.getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                } else if (owner.section == 2) {
                    Toast.makeText(owner, owner.getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                } else if (owner.section == 3) {
                    Toast.makeText(owner, owner.getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
                }
                owner.finish();
                db.closeDatabase();
            }
        }.execute(new Long[]{Long.valueOf(owner.noteId)});
    }
}
