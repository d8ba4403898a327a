/*
 * Schedules and cancels one-shot wake-up broadcasts to OnAlRecCal carrying the row id as "row_id",
 * with the id cast to int as the request code so a cancel for the same id matches the earlier
 * schedule. setAlarm and scheduleAlarm do the same work. ReminderServiceCal cancels and then
 * reschedules id 111000 through this class to keep its backup alarm going.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public final class CalendarAlarmScheduler {
    private Context context;
    private AlarmManager alarmManager;

    public CalendarAlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(Long rowId, Calendar alarmTime) {
        Intent intent = new Intent(context, OnAlRecCal.class);
        intent.putExtra("row_id", (long)rowId);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), PendingIntent
                .getBroadcast(context, (int)((long)rowId), intent, PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * alarmTime is read as wall-clock milliseconds, and RTC_WAKEUP wakes the device when it
     * arrives.
     */
    public void scheduleAlarm(Long rowId, Calendar alarmTime) {
        Intent intent = new Intent(context, OnAlRecCal.class);
        intent.putExtra("row_id", (long)rowId);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), PendingIntent
                .getBroadcast(context, (int)((long)rowId), intent, PendingIntent.FLAG_ONE_SHOT));
    }

    public void cancelAlarm(Long rowId) {
        //Create an intent with the given task Id
        Intent intent = new Intent(context, OnAlRecCal.class);
        intent.putExtra("row_id",(long)rowId);
        PendingIntent sender = PendingIntent.getBroadcast(context,(int)((long)rowId), intent, PendingIntent.FLAG_ONE_SHOT);
        // Rebuilding the same intent and request code yields a PendingIntent matching the one
        // passed to set, which is what lets the alarm manager find and remove it.
        alarmManager.cancel(sender);
        sender.cancel();
    }
}
