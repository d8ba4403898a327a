/*
 * Handles the dismiss and snooze buttons of a calendar reminder, telling them apart by the
 * intent's action. Both paths stop ReminderServiceCal's shared ringtone if it is playing and
 * cancel the notification whose id came as notifi_id. Dismiss with both desc and photos present
 * starts CalendarSaveTask, which writes a "calendar" notification record off the main thread and
 * finishes the activity when done. Snooze moves the alarm 15 minutes later through
 * CalendarAlarmScheduler, saves that time with setCalendarAlarm and finishes right after a toast.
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

public class All_AnsctCa extends AppCompatActivity {
    SimpleDateFormat dateFormat;
    NotificationManager notificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Missing extras read as 0 or null; the id is boxed to Long for the scheduler call.
        Long row = getIntent().getExtras().getLong("id");
        String desc = getIntent().getExtras().getString("desc");
        String photos = getIntent().getExtras().getString("photos");
        int id = getIntent().getExtras().getInt("notifi_id");
        this.notificationManager = (NotificationManager) getSystemService("notification");
        final NoteDatabase database = new NoteDatabase(this);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (getResources().getString(R.string.dissmis).equals(action)) {
            if (ReminderServiceCal.ringtone != null) {
                if (ReminderServiceCal.ringtone.isPlaying()) {
                    ReminderServiceCal.ringtone.stop();
                }
            }
            if (this.notificationManager != null) {
                this.notificationManager.cancel(id);
            }
            // When either extra is missing, nothing is written to the database.
            if (desc != null && photos != null) {
                String photo;
                // A description matching the yazisifre text blanks the photo, so no photo name is
                // stored with that description.
                if (desc.equals(getResources().getString(R.string.yazisifre))) {
                    photo = "";
                } else {
                    photo = photos;
                }
                new CalendarSaveTask(row, desc, photo).execute(new Void[0]);
            }
        } else if (getResources().getString(R.string.snooze).equals(action)) {
            Calendar cal = Calendar.getInstance();
            // Now plus 900000 ms, i.e. 15 minutes: a press at 09:50:00 reschedules for 10:05:00.
            Date newDateTime = new Date(new java.util.Date().getTime() + 900000);
            cal.setTime(newDateTime);
            new CalendarAlarmScheduler(getApplicationContext()).setAlarm(row, cal);
            // The database stays open until setCalendarAlarm reports success or failure, where it
            // is closed.
            database.openDatabase();
            // The new time is saved as yyyy-MM-dd HH:mm:ss in the default locale.
            database.setCalendarAlarm(row, this.dateFormat.format(newDateTime), new TextCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    database.closeDatabase();
                }

                @Override
                public void onFailure(String result) {
                    database.closeDatabase();
                }
            });
            if (ReminderServiceCal.ringtone != null) {
                if (ReminderServiceCal.ringtone.isPlaying()) {
                    ReminderServiceCal.ringtone.stop();
                }
            }
            if (this.notificationManager != null) {
                this.notificationManager.cancel(id);
            }
            Toast.makeText(this, getResources().getString(R.string.onbesdksonra), Toast.LENGTH_LONG).show();
            // Snooze finishes immediately; dismiss finishes from CalendarSaveTask once the insert
            // is done.
            finish();
        }
    }

    /**
     * Owns its own NoteDatabase: doInBackground opens it and inserts, and onPostExecute closes it
     * and ends the activity on the main thread.
     */
    public final class CalendarSaveTask extends AsyncTask<Void, Void, Void> {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final NoteDatabase database = new NoteDatabase(All_AnsctCa.this);
        String desc;
        long id;
        String photo;
        /**
         * Creation time of the task, which becomes the record's timestamp.
         */
        java.util.Date today = new java.util.Date();

        @Override
        public final void onPostExecute(Void result) {
            this.database.closeDatabase();
            All_AnsctCa.this.finish();
        }

        CalendarSaveTask(long id, String desc, String photo) {
            this.id = id;
            this.desc = desc;
            this.photo = photo;
        }

        @Override
        public final Void doInBackground(Void... params) {
            this.database.openDatabase();
            String str = String.valueOf(this.id);
            String string = All_AnsctCa.this.getResources().getString(R.string.hatirlatici);
            String str2 = this.desc;
            String str3 = this.photo;
            // Turns a null photo into an empty string before it reaches insertNotification.
            if (str3 == null || str3.isEmpty()) {
                str3 = "";
            }
            // Same record layout as the note record in All_AnsAc, differing only in the type
            // "calendar".
            this.database.insertNotification(str, string, str2, "", str3, "", "calendar", "false", this.dateFormat.format(this.today));
            return null;
        }
    }
}
