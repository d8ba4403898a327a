package com.velsaria.diarywithlock.remidcreterlow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

import java.util.Calendar;

/**
 * On boot it reschedules stored note alarms and, when notbildirim is on, the daily reminder
 * 1111000. Any other intent with extras starts All_ReinderSerce for its row_id.
 */
public class OnAlaRec extends BroadcastReceiver {
    private static final String componentClassName = ComponentInfo.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            final NoteDatabase database = new NoteDatabase(context);
            database.openDatabase();
            // The callback closes the database on success and on failure alike.
            database.scheduleNoteAlarms(context, new TextCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    database.closeDatabase();
                }

                @Override
                public void onFailure(String result) {
                    database.closeDatabase();
                }
            });
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPref.getBoolean("notbildirim", true)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // 22:00 today, or tomorrow once that has passed, with the current seconds.
                // All_ReinderSerce checks this same id and re-arms it 24 hours after each run.
                calendar.set(Calendar.HOUR_OF_DAY, 22);
                calendar.set(Calendar.MINUTE, 0);
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                long id = Long.valueOf("1111000");
                // Cancelled before setting, so only one daily alarm stays pending.
                new AlarmScheduler(context).cancelAlarm(id);
                new AlarmScheduler(context).setAlarm(id, calendar);
            }
            return;
        }
        if (intent.getExtras() != null) {
            Long id = intent.getExtras().getLong("row_id");
            // The wake lock is taken before startService so the device stays awake until the
            // service runs. A missing row_id reads as 0.
            WakeLockIntentService.acquireWakeLock(context);
            Intent service = new Intent(context, All_ReinderSerce.class);
            service.putExtra("row_id", id);
            context.startService(service);
            return;
        }
        // Shown for any other intent that carries no extras.
        Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
    }
}
