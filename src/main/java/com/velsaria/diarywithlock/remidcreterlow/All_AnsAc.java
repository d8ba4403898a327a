/*
 * Handles the dismiss and snooze buttons of a note reminder notification posted by
 * All_ReinderSerce, and tells them apart by the intent's action. Dismiss stops the shared ringtone
 * and cancels the notification by its notifi_id. When desc and photos both arrived, it then starts
 * NoteSaveTask, whose onPostExecute finishes the activity after the record is written. Snooze
 * re-arms the note's alarm 15 minutes ahead through AlarmScheduler, saves that time with
 * setNoteAlarm, silences and cancels the same way, shows a toast and finishes at once.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class All_AnsAc extends AppCompatActivity {
    SimpleDateFormat dateFormat;
    NotificationManager notificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Bundle.getLong yields 0 when the extra is absent, so row is never null here.
        Long row = getIntent().getExtras().getLong("id");
        String desc = getIntent().getExtras().getString("desc");
        String photos = getIntent().getExtras().getString("photos");
        // All_ReinderSerce posts the notification under this random id, so cancel(id) removes
        // exactly that one.
        int id = getIntent().getExtras().getInt("notifi_id");
        this.notificationManager = (NotificationManager) getSystemService("notification");
        final NoteDatabase database = new NoteDatabase(this);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Calling equals on the resource string keeps a null action from throwing; such an intent
        // matches neither branch.
        if (getResources().getString(R.string.dissmis).equals(action)) {
            // The static ringtone is only set when the alarm-sound preference was chosen;
            // otherwise it is null and the notification's own sound needs no stopping.
            if (All_ReinderSerce.ringtone != null) {
                if (All_ReinderSerce.ringtone.isPlaying()) {
                    All_ReinderSerce.ringtone.stop();
                }
            }
            if (this.notificationManager != null) {
                this.notificationManager.cancel(id);
            }
            if (desc != null && photos != null) {
                String photo;
                // A description equal to the locked-note placeholder that All_ReinderSerce
                // substitutes gives an empty photo value.
                if (desc.equals(getResources().getString(R.string.yazisifre))) {
                    photo = "";
                } else {
                    photo = photos;
                }
                new NoteSaveTask(row, desc, photo).execute(new Void[0]);
            }
        } else if (getResources().getString(R.string.snooze).equals(action)) {
            Calendar cal = Calendar.getInstance();
            // 900000 ms is 15 minutes; java.sql.Date keeps the full millisecond time, so the clock
            // time survives setTime and format.
            Date newDateTime = new Date(new java.util.Date().getTime() + 900000);
            cal.setTime(newDateTime);
            new AlarmScheduler(getApplicationContext()).setAlarm(row, cal);
            // Opened here and closed in whichever callback setNoteAlarm invokes.
            database.openDatabase();
            database.setNoteAlarm(row, this.dateFormat.format(newDateTime), new TextCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    database.closeDatabase();
                }

                @Override
                public void onFailure(String result) {
                    database.closeDatabase();
                }
            });
            if (All_ReinderSerce.ringtone != null) {
                if (All_ReinderSerce.ringtone.isPlaying()) {
                    All_ReinderSerce.ringtone.stop();
                }
            }
            if (this.notificationManager != null) {
                this.notificationManager.cancel(id);
            }
            Toast.makeText(this, getResources().getString(R.string.onbesdksonra), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final class NoteSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Unlike the activity's formatter, this one takes the default locale implicitly.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final NoteDatabase database = new NoteDatabase(All_AnsAc.this);
        String desc;
        long id;
        String photo;
        /**
         * Captured when the task is built, so the stored time is the button press, not the moment
         * the background work runs.
         */
        java.util.Date today = new java.util.Date();

        @Override
        public final void onPostExecute(Void result) {
            this.database.closeDatabase();
            All_AnsAc.this.finish();
        }

        NoteSaveTask(long id, String desc, String photo) {
            this.id = id;
            this.desc = desc;
            this.photo = photo;
        }

        @Override
        public final Void doInBackground(Void... params) {
            this.database.openDatabase();
            String str = String.valueOf(this.id);
            String string = All_AnsAc.this.getResources().getString(R.string.hatirlatici);
            String str2 = this.desc;
            String str3 = this.photo;
            // From onCreate photo is never null, since the task only starts when photos was
            // non-null; the check still turns null into an empty string.
            if (str3 == null || str3.isEmpty()) {
                str3 = "";
            }
            // Stores the row id as text, the hatirlatici title, the description and photo, with
            // type "note" and flag "false", stamped with the creation time.
            this.database.insertNotification(str, string, str2, "", str3, "", "note", "false", this.dateFormat.format(this.today));
            return null;
        }
    }
}
