/*
 * Tests reminders on plain and calendar notes. They are set through AlAct from the viewers,
 * editors or a direct start, stored in the note row and scheduled with AlarmManager. The tests
 * also cover firing, notifications, snooze and dismiss, refusal of past times, rescheduling after
 * boot, and the daily 22:00 notification with its settings switch. Scheduled alarms are looked up
 * by receiver class and the row_id extra of their PendingIntent. fire replays an alarm by calling
 * its receiver directly and running the service it starts, so each notification is posted before
 * the assertions. The daily notification uses 1111000 both as its alarm's row_id and as its
 * notification id.
 */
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

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.app.AlertDialog;

import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNotePhotoSong;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.All_AnsctCa;
import com.velsaria.diarywithlock.remidcreterlow.OnAlRecCal;
import com.velsaria.diarywithlock.remidcreterlow.ReminderServiceCal;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Reminders on notes and calendar notes, their notifications, the daily and quick-action notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {
    /**
     * Shadow of the app's AlarmManager. alarmFor searches its scheduled alarms.
     */
    private ShadowAlarmManager alarms;
    /**
     * Shadow of the NotificationManager. titled and the tests read posted notifications from it.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) Flow.app().getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE));
        // Storage permissions are granted up front for the tests that put pictures under external
        // storage.
        shadowOf((android.app.Application) Flow.app()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Static in the app: a test's activities are never destroyed, so each test starts with no main screen.
        Mannsciew.isActive = null;
    }

    /**
     * The stored alarm format, for example "2026-01-05 22:00:00". Tests write alarm columns with
     * it and parse stored values back into milliseconds.
     */
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Inserts a calendar note dated date at 12:00 with the text "Bring flowers", unlocked and
     * without an alarm. It is tagged with a new tag holding date. The row id comes back through
     * the callback's one-element array.
     */
    private static long calendarNote(NoteDatabase db, String date, String title) {
        final long[] id = {0};
        long tag = db.insertTag(new StringBox(date));
        db.insertCalendarNote(new Note(title, "Bring flowers", 0, " ", date + " 12:00:00", "", "", "", "", "", 0, 0), new long[]{tag}, r -> id[0] = r);
        return id[0];
    }

    /** Taps the day in the calendar page's month grid; returns the day page's view. */
    private static android.view.View openDay(Mannsciew main, String date) {
        // Scans the month grid's adapter for the item equal to date, for example "2026-03-05".
        // There is no bounds check, so a date missing from the grid runs past the adapter's end
        // instead of stopping. The cell is clicked with a null view, and the view of the fragment
        // then in content_frame is returned as the day page.
        GridView grid = main.getSupportFragmentManager().findFragmentById(R.id.content_calendar).getView().findViewById(R.id.gridview);
        int pos = 0;
        while (!grid.getAdapter().getItem(pos).equals(date)) pos++;
        grid.performItemClick(null, pos, 0);
        Flow.idle(1);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Returns the first posted notification whose title, passed through String.valueOf, equals
     * title, or null. A notification with no title compares as "null".
     */
    private Notification titled(String title) {
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    /**
     * Reads the named column of the first row. moveToFirst is not checked, so an empty cursor
     * fails here.
     */
    private static String column(Cursor c, String name) {
        c.moveToFirst();
        return c.getString(c.getColumnIndex(name));
    }

    /**
     * Inserts a plain note with the text "Buy milk", dated 2026-01-05 10:00:00. The caller gives
     * the lock, the photo name and the stored alarm string; the tests use " " for unlocked and ""
     * for no alarm.
     */
    private static long note(NoteDatabase db, String title, String lock, String photo, String alarm) {
        final long[] id = {0};
        db.insertNote(title, "Buy milk", 0, lock, "2026-01-05 10:00:00", "", photo, "", "", alarm, 0, 0, r -> id[0] = r);
        return id[0];
    }

    /**
     * Matches alarms on both the receiver class of the saved broadcast intent and its row_id long
     * extra. A missing extra reads as -1, so alarms without one never match. Returns the first
     * match, or null when none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver, long rowId) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(receiver.getName()) && i.getLongExtra("row_id", -1) == rowId) return a;
        }
        return null;
    }

    /** The alarm goes off: the receiver gets the alarm's intent and starts the service, which runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm, Class<? extends android.app.IntentService> service) throws Exception {
        // The receiver named in the alarm's intent is built by reflection and given that intent.
        // The next service started by the application must be the expected class, and Robolectric
        // then runs that service's work on its intent. getNextStartedService takes the intent off
        // the queue, so each fire consumes exactly one started service.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ((android.content.BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance())
                .onReceive(Flow.app(), broadcast);
        Intent started = shadowOf((android.app.Application) Flow.app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(service, started).create().handleIntent();
    }

    /** Sets the picker's date to yesterday through its date dialog. */
    private static void pickYesterday(AlAct picker) {
        // Adding -1 to DAY_OF_MONTH rolls the month and year back, so 1 March gives the last day
        // of February. The dialog takes Calendar's zero-based month as it is.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.findViewById(R.id.button1).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        // The first preset is tapped, and its time is read from picker.calendar before button5
        // saves. It must lie more than four minutes ahead.
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        long expected = picker.calendar.getTimeInMillis();
        picker.findViewById(R.id.button5).performClick();

        Cursor c = db.getNoteCursor(id);
        c.moveToFirst();
        // Saving stores a non-empty alarm string and schedules OnAlaRec for this row at exactly
        // the preset's time.
        assertFalse(c.getString(c.getColumnIndex("alarm")).isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(OnAlaRec.class, id);
        assertEquals(expected, alarm.getTriggerAtMs());
        assertTrue(expected - System.currentTimeMillis() > 4 * 60 * 1000);

        // Firing posts a notification titled with the note's title that opens Vienotes for this
        // row. It also clears the stored alarm to "".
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

    @Test
    public void aReminderPickedWithTheDateAndTimePickersOnACalendarNoteFiresAndSnoozes() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        Calendar today = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today.getTime());
        long id = calendarNote(db, date, "Anniversary");
        Mannsciew main = Flow.unlock();
        ((GridView) openDay(main, date).findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        All_ViewNotePhotoSong viewer = Flow.next(main, All_ViewNotePhotoSong.class);
        Flow.idle(1);
        viewer.findViewById(R.id.one_alarm).performClick();
        AlAct picker = Flow.next(viewer, AlAct.class);
        // The reminder is set to tomorrow at 08:30 through the date dialog (button1) and the time
        // dialog (button2). at is a clone, so today stays unchanged.
        Calendar at = (Calendar) today.clone();
        at.add(Calendar.DAY_OF_MONTH, 1);
        picker.findViewById(R.id.button1).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        picker.findViewById(R.id.button2).performClick();
        TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
        times.updateTime(8, 30);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        picker.findViewById(R.id.button5).performClick();

        String stored = column(db.getCalendarCursor(id), "calender_alarm");
        // Only the first 16 characters, "yyyy-MM-dd HH:mm", are compared, so the stored seconds
        // may be anything. For example, a run on 2026-03-05 expects "2026-03-06 08:30".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(at.getTime()) + " 08:30", stored.substring(0, 16));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(OnAlRecCal.class, id);
        // Comparing whole seconds lets the scheduled time differ from the parsed stamp by its
        // milliseconds only.
        assertEquals(STAMP.parse(stored).getTime() / 1000, alarm.getTriggerAtMs() / 1000);

        fire(alarm, ReminderServiceCal.class);
        Notification n = titled("Anniversary");
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(All_ViewNotePhotoSong.class.getName(), open.getComponent().getClassName());
        // A calendar reminder opens All_ViewNotePhotoSong and identifies the note by calender_id,
        // not row_id.
        assertEquals(id, open.getLongExtra("calender_id", 0));
        assertEquals("", column(db.getCalendarCursor(id), "calender_alarm"));

        // actions[1] is the snooze action, whose intent action is R.string.snooze. Starting
        // All_AnsctCa with it must show R.string.onbesdksonra, remove the notification and
        // reschedule about 900000 ms, fifteen minutes, after before. The check allows 1 s early
        // and 5 s late.
        Intent snooze = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        assertEquals(viewer.getString(R.string.snooze), snooze.getAction());
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(All_AnsctCa.class, snooze).setup();
        assertEquals(viewer.getString(R.string.onbesdksonra), ShadowToast.getTextOfLatestToast());
        assertNull(titled("Anniversary"));
        long again = alarmFor(OnAlRecCal.class, id).getTriggerAtMs();
        assertTrue(again - before >= 15 * 60 * 1000 - 1000 && again - before <= 15 * 60 * 1000 + 5000);
        // Snoozing also writes a new alarm string back to the calendar row.
        assertFalse(column(db.getCalendarCursor(id), "calender_alarm").isEmpty());
    }

    @Test
    public void aLockedNotesNotificationHidesItsPhotoAndTextAndDismissLogsNoPhoto() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        File media = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");
        media.mkdirs();
        // Writes a small PNG named p1 into media. Both notes refer to it.
        try (FileOutputStream out = new FileOutputStream(new File(media, "p1"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long open = note(db, "Open", " ", "p1", "");
        long locked = note(db, "Locked", "4321", "p1", "");
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        // Both alarms are set five minutes ahead directly with AlarmScheduler, without the picker.
        new AlarmScheduler(Flow.app()).setAlarm(open, soon);
        new AlarmScheduler(Flow.app()).setAlarm(locked, soon);
        fire(alarmFor(OnAlaRec.class, open), All_ReinderSerce.class);
        fire(alarmFor(OnAlaRec.class, locked), All_ReinderSerce.class);

        Notification shown = titled("Open");
        // The unlocked note's notification carries the picture. The locked one has no picture,
        // shows R.string.yazisifre as its text and opens VIewphonotephot.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Notification hidden = titled("Locked");
        assertNull(hidden.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(Flow.app().getString(R.string.yazisifre), hidden.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(VIewphonotephot.class.getName(), shadowOf(hidden.contentIntent).getSavedIntent().getComponent().getClassName());

        // The service sets the Snooze action on the same Intent after making the Dismiss PendingIntent; a device keeps
        // a copy for each, while Robolectric keeps the one Intent, so Dismiss is taken as the device has it.
        Intent dismiss = new Intent(shadowOf(hidden.actions[0].actionIntent).getSavedIntent()).setAction(Flow.app().getString(R.string.dissmis));
        // The dismiss must remove the notification and log exactly one row in table_notification,
        // with the locked note's id and an empty image name. The database is opened again before
        // the raw query.
        Robolectric.buildActivity(All_AnsAc.class, dismiss).setup();
        Flow.idle(1);
        assertNull(titled("Locked"));
        db.openDatabase();
        Cursor log = db.database.rawQuery("select notifi_id, notifi_image from table_notification", null);
        assertEquals(1, log.getCount());
        assertEquals(String.valueOf(locked), column(log, "notifi_id"));
        assertEquals("", column(log, "notifi_image"));
    }

    @Test
    public void aTimeInThePastIsRefusedAndAPendingReminderCanBeCancelled() {
        NoteDatabase db = Flow.firstRunDone();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        // The note has a stored alarm two hours ahead and a matching scheduled alarm. AlAct,
        // started with rowID, bolum "notlar" and alarmstr, must open a dialog right away. Its
        // positive button must cancel the alarm and clear the stored string.
        long id = note(db, "Call mum", " ", "", STAMP.format(later.getTime()));
        new AlarmScheduler(Flow.app()).setAlarm(id, later);
        Intent i = new Intent(Flow.app(), AlAct.class).putExtra("rowID", id).putExtra("bolum", "notlar")
                .putExtra("alarmstr", STAMP.format(later.getTime()));
        AlAct picker = Robolectric.buildActivity(AlAct.class, i).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertNull(alarmFor(OnAlaRec.class, id));
        assertEquals("", column(db.getNoteCursor(id), "alarm"));

        // Saving with yesterday's date must show R.string.dahaerken, keep AlAct open, and neither
        // schedule an alarm nor store one.
        pickYesterday(picker);
        Flow.idle(1);
        picker.findViewById(R.id.button5).performClick();
        assertEquals(picker.getString(R.string.dahaerken), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertNull(alarmFor(OnAlaRec.class, id));
        assertEquals("", column(db.getNoteCursor(id), "alarm"));
    }

    @Test
    public void aPastTimePickedForANewNoteIsRefusedAndNotSetWhenTheNoteIsSaved() {
        NoteDatabase db = Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.one1).performClick();
        AddEditNotes editor = Flow.next(main, AddEditNotes.class);
        editor.findViewById(R.id.one_alarm).performClick();
        // peekNextStartedActivityForResult leaves the request queued for Flow.next and keeps its
        // intent, so AlAct's result code and data can be returned to the editor.
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        AlAct picker = Flow.next(editor, AlAct.class);
        pickYesterday(picker);
        picker.findViewById(R.id.button5).performClick();
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The editor must show the dahaerken toast when the past time comes back. Saving the note
        // afterwards stores "" and schedules nothing.
        assertEquals(editor.getString(R.string.dahaerken), ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) editor.findViewById(R.id.noteEdit)).setText("Water the plants");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);

        Cursor c = db.database.rawQuery("select _id, alarm from tablenotes", null);
        assertTrue(c.moveToFirst());
        assertEquals("", c.getString(1));
        assertNull(alarmFor(OnAlaRec.class, c.getLong(0)));
        c.close();
    }

    @Test
    public void afterARebootPendingRemindersAndTheDailyNotificationAreSetAgain() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        Calendar future = Calendar.getInstance();
        future.add(Calendar.DAY_OF_MONTH, 2);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        long pending = note(db, "Pending", " ", "", STAMP.format(future.getTime()));
        long gone = note(db, "Gone", " ", "", STAMP.format(past.getTime()));
        // A calendar note dated 2030 gets an alarm two days ahead through setCalendarAlarm; both
        // callbacks ignore their result.
        long day = calendarNote(db, "2030-01-01", "Trip");
        db.setCalendarAlarm(day, STAMP.format(future.getTime()), new TextCallback<String>() {
            public void onSuccess(String s) { }
            public void onFailure(String s) { }
        });
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Every receiver in this package that the package manager resolves for BOOT_COMPLETED is
        // built by reflection and handed the broadcast directly.
        for (android.content.pm.ResolveInfo r : Flow.app().getPackageManager().queryBroadcastReceivers(boot.setPackage(Flow.app().getPackageName()), 0)) {
            ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(Flow.app(), boot);
        }
        // The future plain and calendar alarms must come back at their stored second. The note
        // whose alarm is two days past must not be scheduled.
        assertEquals(future.getTimeInMillis() / 1000, alarmFor(OnAlaRec.class, pending).getTriggerAtMs() / 1000);
        assertNull(alarmFor(OnAlaRec.class, gone));
        assertEquals(future.getTimeInMillis() / 1000, alarmFor(OnAlRecCal.class, day).getTriggerAtMs() / 1000);
        Calendar daily = Calendar.getInstance();
        daily.setTimeInMillis(alarmFor(OnAlaRec.class, 1111000).getTriggerAtMs());
        // Only the hour and minute of the daily alarm are checked, not which day it falls on.
        assertEquals(22, daily.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, daily.get(Calendar.MINUTE));
    }

    @Test
    public void theDailyNotificationIsSetAtFirstRunOpensTheQuickNoteAndShowsOncePer24Hours() throws Exception {
        Flow.firstRunDone();
        Flow.unlock();
        Mannsciew.isActive = null; // the app has been left
        ShadowAlarmManager.ScheduledAlarm daily = alarmFor(OnAlaRec.class, 1111000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));

        long now = System.currentTimeMillis();
        // now is taken before firing. Notification 1111000 must carry the R.string.gununnasil
        // title and open Sharnote. The next daily alarm must be at least 24 hours minus 1 s after
        // now.
        fire(daily, All_ReinderSerce.class);
        Notification n = notifications.getNotification(1111000);
        assertEquals(Flow.app().getString(R.string.gununnasil), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Sharnote.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = alarmFor(OnAlaRec.class, 1111000);
        assertTrue(next.getTriggerAtMs() - now >= 24 * 3600 * 1000L - 1000);

        ((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll(); // the user clears it
        // After the user clears it, firing the next alarm posts nothing, yet a daily alarm stays
        // scheduled for 1111000.
        fire(next, All_ReinderSerce.class);
        assertEquals(0, notifications.size());
        assertNotNull(alarmFor(OnAlaRec.class, 1111000));
    }

    @Test
    public void settingsTurnTheDailyNotificationOffAndOnAndOfferNoQuickActionsWithoutPro() {
        Flow.firstRunDone();
        Setingmore settings = Robolectric.buildActivity(Setingmore.class).setup().get();
        android.preference.Preference daily = settings.findPreference("notbildirim");
        // The change listener is called directly with false and then true. false removes the daily
        // alarm, and true sets it again at 22:00. The notsimge preference must be absent.
        daily.getOnPreferenceChangeListener().onPreferenceChange(daily, false);
        assertNull(alarmFor(OnAlaRec.class, 1111000));
        daily.getOnPreferenceChangeListener().onPreferenceChange(daily, true);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(OnAlaRec.class, 1111000).getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertNull(settings.findPreference("notsimge"));
    }

    @Test
    public void aReminderPickedInTheEditorIsSetWhenTheNewCalendarNoteIsSaved() {
        NoteDatabase db = Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        openDay(main, date).findViewById(R.id.one).performClick();
        All_Cal_AddEditNote_Photo_Song editor = Flow.next(main, All_Cal_AddEditNote_Photo_Song.class);
        editor.findViewById(R.id.one_alarm).performClick();
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        AlAct picker = Flow.next(editor, AlAct.class);
        ListView presets = picker.findViewById(R.id.listView1);
        presets.performItemClick(null, 7, 0); // in an hour
        // The picked time is read from picker.calendar before saving, so the check below can
        // expect that exact time.
        long at = picker.calendar.getTimeInMillis();
        picker.findViewById(R.id.button5).performClick();
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((android.widget.EditText) editor.findViewById(R.id.noteEdit)).setText("Water the plants");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);

        // The saved note is found by its date tag. Its alarm must equal STAMP of at. The
        // OnAlRecCal alarm, keyed by the note's selectedIndex as row_id, must trigger at exactly
        // at.
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        assertEquals(STAMP.format(new java.util.Date(at)), saved.alarm);
        assertEquals(at, alarmFor(OnAlRecCal.class, saved.selectedIndex).getTriggerAtMs());
    }
}
