/*
 * Opens a NoteDatabase for the boot pass and leaves closing it to the callbacks of
 * scheduleCalendarAlarms. It then reads the app's pref file to set the otoyedek alarm. For alarm
 * broadcasts it takes the wake lock before starting ReminderServiceCal, and an intent without
 * extras only produces an error toast.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

import java.util.Calendar;

/**
 * On boot it reschedules stored calendar alarms and, when otoyedek is on, alarm 111000 at the
 * saved hour and minute. Any other intent with extras starts ReminderServiceCal for its row_id.
 */
public class OnAlRecCal extends BroadcastReceiver {
    private static final String componentClassName = ComponentInfo.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            final NoteDatabase database = new NoteDatabase(context);
            database.openDatabase();
            // Alarms registered with AlarmManager are cleared on reboot, so the stored calendar
            // alarms are set again here.
            database.scheduleCalendarAlarms(context, new TextCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    database.closeDatabase();
                }

                @Override
                public void onFailure(String result) {
                    database.closeDatabase();
                }
            });

            // This is the same pref file All_ReinderSerce uses for lastnot.
            SharedPreferences appPrefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), 0);
            if (appPrefs.getBoolean("otoyedek", false)) {

                // Missing values default to 0, i.e. midnight; with al_hour 3, al_minute 30 and the
                // clock at 10:00, the alarm lands on 03:30 tomorrow.
                int hours = appPrefs.getInt("al_hour", 0);
                int minutes = appPrefs.getInt("al_minute", 0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The date is today, or tomorrow once that time has passed; the seconds keep their current value.
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // 111000 differs from the 1111000 that OnAlaRec uses for the daily note reminder.
                long id = Long.valueOf("111000");
                new CalendarAlarmScheduler(context).cancelAlarm(id);
                new CalendarAlarmScheduler(context).scheduleAlarm(id, calendar);
            }
            return;
        }
        if (intent.getExtras() != null) {
            // getLong gives 0 when row_id is absent.
            Long id = intent.getExtras().getLong("row_id");
            WakeLockIntentService.acquireWakeLock(context);
            Intent service = new Intent(context, ReminderServiceCal.class);
            service.putExtra("row_id", id);
            context.startService(service);
            return;
        }
        // Shown for any other intent that carries no extras.
        Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
    }
}
