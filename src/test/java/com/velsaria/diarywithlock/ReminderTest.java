package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.All_AnsAc;
import com.velsaria.diarywithlock.remidcreterlow.All_ReinderSerce;
import com.velsaria.diarywithlock.remidcreterlow.OnAlaRec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J24-J27: reminders on notes and calendar notes, their notifications, the daily and quick-action notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) Flow.app().getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static long note(NoteDatabase db, String title, String lock, String photo, String alarm) {
        final long[] id = {0};
        db.insertNote(title, "Buy milk", 0, lock, "2026-01-05 10:00:00", "", photo, "", "", alarm, 0, 0, r -> id[0] = r);
        return id[0];
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver, long rowId) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(receiver.getName()) && i.getLongExtra("row_id", -1) == rowId) return a;
        }
        return null;
    }

    /** The alarm goes off: the receiver gets the alarm's intent and starts the service, which runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm, Class<? extends android.app.IntentService> service) throws Exception {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ((android.content.BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance())
                .onReceive(Flow.app(), broadcast);
        Intent started = shadowOf((android.app.Application) Flow.app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(service, started).create().handleIntent();
    }

    @Test
    public void aReminderSetOnANoteFiresANotificationThatOpensTheNote() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        long id = note(db, "Shopping", " ", "", "");
        Mannsciew main = Flow.unlock();
        GridView list = main.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Vienotes viewer = Flow.next(main, Vienotes.class);
        viewer.findViewById(R.id.one_alarm).performClick();
        AlAct picker = Flow.next(viewer, AlAct.class);
        ListView presets = picker.findViewById(R.id.listView1);
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        long expected = picker.calendar.getTimeInMillis();
        picker.findViewById(R.id.button5).performClick();

        Cursor c = db.getNoteCursor(id);
        c.moveToFirst();
        assertFalse(c.getString(c.getColumnIndex("alarm")).isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(OnAlaRec.class, id);
        assertEquals(expected, alarm.getTriggerAtMs());
        assertTrue(expected - System.currentTimeMillis() > 4 * 60 * 1000);

        fire(alarm, All_ReinderSerce.class);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Shopping", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Vienotes.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("row_id", 0));
        c = db.getNoteCursor(id);
        c.moveToFirst();
        assertEquals("", c.getString(c.getColumnIndex("alarm")));
    }
}
