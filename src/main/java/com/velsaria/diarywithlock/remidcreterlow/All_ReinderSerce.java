/*
 * Runs when a note alarm fires and posts the matching notification, with one reserved row id,
 * 1111000, used for a daily prompt instead of a note. For that id, when the notbildirim preference
 * is on, it notifies only if more than 24 hours have passed since lastnot and Mannsciew.isActive
 * is null. It then always re-arms the same alarm 24 hours ahead and stores the current time as
 * lastnot. For any other id it reads the note row and builds a title, HTML text, an optional photo
 * and a tap target chosen by media type, plus dismiss and snooze actions that All_AnsAc handles.
 * The static ringtone it may start is the one All_AnsAc stops, and the note's stored alarm time is
 * cleared once the notification is out.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;

import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Sharnote;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.callback.TextCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class All_ReinderSerce extends WakeLockIntentService {
    /**
     * Static so All_AnsAc can stop the alarm sound started here; it is only assigned when the
     * alarm-sound preference is chosen.
     */
    public static Ringtone ringtone;
    Cursor cursor;
    String formattedText;
    Intent intent;
    String lockValue;
    NotificationManager notificationManager;
    String photoPath;
    SharedPreferences appPrefs;
    SharedPreferences defaultPrefs;
    Spannable spannedText;
    String titleText;
    String noteText;
    /**
     * Extra name under which the row id is passed to whichever view activity the notification
     * opens.
     */
    String rowIdKey = "row_id";

    public All_ReinderSerce() {
        super("ReminderService");
        // A single space marks an unlocked note; a kilit value other than " " selects the locked
        // placeholder text.
        this.lockValue = " ";
        this.noteText = "Note";
        this.titleText = "Title";
    }

    @Override
    public final void handleReminder(Intent intent) {
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Bundle.getLong returns 0 when row_id is missing.
        Long valueOf = intent.getExtras().getLong("row_id");
        int intValue = valueOf.intValue();
        // Random id in 0..999, used as the notification id, as the PendingIntent request codes and
        // as the notifi_id sent to All_AnsAc so the right notification is cancelled.
        int nextInt = new Random().nextInt(1000);
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.appPrefs = getSharedPreferences(getString(R.string.pref), 0);
        Date d = new Date();
        // 1111000 is the id OnAlaRec schedules for 22:00 and this branch re-arms; it never reaches
        // the note table.
        if (intValue == 1111000) {
            boolean notif = defaultPrefs.getBoolean("notbildirim", true);
            // A missing lastnot reads as 0, so the first run always passes the 24-hour check.
            long lastrate = appPrefs.getLong("lastnot", 0);
            if (notif) {
                // 3600 * 24 * 1000 = 86,400,000 ms, one day, computed in int without overflow and
                // widened when added to the long; with lastnot 1,000,000 the prompt shows only
                // once the clock passes 87,400,000.
                if (lastrate + 3600 * 24 * 1000 < d.getTime()) {
                    if (Mannsciew.isActive == null) {
                        // Tapping the prompt opens Sharnote with an empty subject and text.
                        Intent Ini = new Intent(this, Sharnote.class);
                        Ini.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                        Ini.putExtra(android.content.Intent.EXTRA_TEXT, "");

                        PendingIntent contentIntent = PendingIntent.getActivity(this, intValue,
                                Ini, 0);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "my_channel_id_01");
                        mBuilder.setAutoCancel(true);
                        mBuilder.setContentTitle(getResources().getString(R.string.gununnasil));
                        mBuilder.setContentText(getResources().getString(R.string.gunluknotdesc));
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.gunluknotdesc)));
                        mBuilder.setPriority(1);
                        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                        mBuilder.setSmallIcon(R.drawable.app_icon);
                        mBuilder.setContentIntent(contentIntent);
                        mBuilder.build();
                        int version = Build.VERSION.SDK_INT;
                        Notification noti = mBuilder.build();


                        // On API 26 and later a notification is only shown on an existing channel,
                        // so the channel named in the builder is registered before notify.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // Create the NotificationChannel
                            String CHANNEL_ID = "my_channel_id_01";
                            CharSequence name = "My Notifications";
                            int importance = NotificationManager.IMPORTANCE_MAX;
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                            // Register the channel with the system.
                            notificationManager.createNotificationChannel(mChannel);
                        }


                        // The notification id is 1111000 itself, so a new daily prompt replaces
                        // one still showing.
                        notificationManager.notify(intValue, noti);
                    }
                }

                // Reschedule the daily reminder for the same time tomorrow
                Calendar yarin = Calendar.getInstance();
                // The next run is 86,400,000 ms after this one, so its time of day follows when
                // this alarm actually fired rather than a fixed 22:00.
                yarin.setTimeInMillis(d.getTime() + (60 * 60 * 24 * 1000));
                new AlarmScheduler(this).cancelAlarm(Long.valueOf("1111000"));
                new AlarmScheduler(this).setAlarm(Long.valueOf("1111000"), yarin);

                SharedPreferences.Editor edit5 = appPrefs.edit();
                // lastnot is updated even when the prompt was skipped for coming within 24 hours
                // of the last one.
                edit5.putLong("lastnot", d.getTime());
                edit5.commit();
                return;
            } else {
                return;
            }
        } else {
            final NoteDatabase database = new NoteDatabase(this);
            database.openDatabase();
            this.cursor = database.getNoteCursor(valueOf);
            // A missing or empty cursor skips the notification; the else branch closes the cursor
            // and the database.
            if (this.cursor != null && this.cursor.getCount() != 0) {
                this.cursor.moveToFirst();
                this.lockValue = this.cursor.getString(this.cursor.getColumnIndex("kilit"));
                this.titleText = this.cursor.getString(this.cursor.getColumnIndex("title"));
                int col1 = this.cursor.getColumnIndex("note");
                int col2 = this.cursor.getColumnIndex("photo");
                int col3 = this.cursor.getColumnIndex("video");
                int col4 = this.cursor.getColumnIndex("ses");
                int colorvl = this.cursor.getInt(this.cursor.getColumnIndex("renk"));
                this.photoPath = this.cursor.getString(col2);
                // Unlocked notes show at most 200 characters: a 250-character note becomes its
                // first 200 plus "...", while a 150-character note is used whole.
                if (this.lockValue.equals(" ")) {
                    String noteX = this.cursor.getString(col1);
                    if (noteX.length() > 200) {
                        this.noteText = noteX.substring(0, Math.min(noteX.length(), 200)) + "...";
                    } else {
                        this.noteText = this.cursor.getString(col1);
                    }
                } else {
                    // Locked notes never expose their text; the yazisifre placeholder is shown
                    // instead, and All_AnsAc later recognises it to drop the photo.
                    this.noteText = getResources().getString(R.string.yazisifre);
                }

                // The tap target is chosen by priority: photo, then video, then ses, then a
                // non-zero renk, else Vienotes. Each gets row_id and bolum 1, plus the media or
                // colour value where used.
                if (this.photoPath != null && !this.photoPath.equals("")) {
                    intent = new Intent(this, VIewphonotephot.class);
                    intent.putExtra(rowIdKey, valueOf);
                    intent.putExtra("bolum",1);
                    intent.putExtra("photo", cursor.getString(col2));
                } else if (this.cursor.getString(col3) != null && !this.cursor.getString(col3).equals("")) {
                    intent = new Intent(this, Viewnotvide.class);
                    intent.putExtra(rowIdKey, valueOf);
                    intent.putExtra("bolum",1);
                    intent.putExtra("video", cursor.getString(col3));
                } else if (this.cursor.getString(col4) != null && !this.cursor.getString(col4).equals("")) {
                    intent = new Intent(this, Vienotsongg.class);
                    intent.putExtra(rowIdKey, valueOf);
                    intent.putExtra("bolum",1);
                    intent.putExtra("ses", cursor.getString(col4));
                } else {
                    if (colorvl != 0) {
                        intent = new Intent(this, All_ViewNoist.class);
                        intent.putExtra(rowIdKey, valueOf);
                        intent.putExtra("bolum",1);
                        intent.putExtra("renk", colorvl);
                    } else {
                        intent = new Intent(this, Vienotes.class);
                        intent.putExtra(rowIdKey, valueOf);
                        intent.putExtra("bolum",1);
                    }

                }

                NotificationCompat.Builder mBuilder;


                // Coloured notes hold HTML, so <br/> tags are removed and the text is parsed as
                // is; other notes are wrapped in a grey font tag before parsing. Both use
                // HtmlTagHandler.
                if (colorvl != 0) {
                    noteText = noteText.replace("<br/>", "");
                    spannedText = (Spannable) Html.fromHtml(noteText, null, new HtmlTagHandler());
                } else {
                    formattedText = "<font color='#808080'>" + noteText + "</font>";
                    spannedText = (Spannable) Html.fromHtml(formattedText, null, new HtmlTagHandler());
                }


                // FLAG_ONE_SHOT lets the tap intent fire only once.
                PendingIntent contentIntent = PendingIntent.getActivity(this, nextInt, intent,
                        PendingIntent.FLAG_ONE_SHOT);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Create the NotificationChannel
                    String CHANNEL_ID = "my_channel_id_02";
                    CharSequence name = "My Notifications";
                    int importance = NotificationManager.IMPORTANCE_MAX;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    // Register the channel with the system.
                    notificationManager.createNotificationChannel(mChannel);
                }

                mBuilder = new NotificationCompat.Builder(this, "my_channel_id_02");
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle(titleText);
                mBuilder.setContentText(spannedText);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(spannedText));
                mBuilder.setPriority(1);
                mBuilder.setContentIntent(contentIntent);

                // prefSyncFrequency "1" plays the default alarm ringtone directly and keeps it in
                // the static field until dismiss or snooze stops it; any other value attaches the
                // default notification sound to the notification instead.
                if (defaultPrefs.getString("prefSyncFrequency", "0").equals("1")) {
                    ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                } else {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }

                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                mBuilder.setSmallIcon(R.drawable.app_icon);


                // The picture is only shown for unlocked notes. photoPath holds names joined by
                // "-", and only the first is loaded from DailyNotes/Media on external storage:
                // "a.jpg-b.jpg" gives a.jpg. The picture style replaces the big-text style set
                // above.
                if (photoPath != null && !photoPath.isEmpty()) {
                    if (lockValue.equals(" ")) {
                        // Show the note's first photo in the expanded notification
                        try {
                            ArrayList items = new ArrayList(Arrays.asList(photoPath.split("-")));
                            File dosya3 = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + items.get(0));
                            if (dosya3.exists()) {

                                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                                pictureStyle.bigPicture(BitmapLoader.decodeSampled(dosya3));
                                mBuilder.setStyle(pictureStyle);

                            }
                        } catch (IOException e) {
                            // If decoding fails, the notification keeps the big-text style.
                            e.printStackTrace();
                        }
                    }
                }

                // One Intent serves both buttons: the dismiss PendingIntent is created first, then
                // the action is changed to snooze. Because the actions differ, the two
                // PendingIntents stay distinct even though they share request code nextInt and
                // FLAG_UPDATE_CURRENT.
                Intent dismissIntent = new Intent(this, All_AnsAc.class);
                dismissIntent.setAction(getResources().getString(R.string.dissmis));
                dismissIntent.putExtra("id", valueOf);
                // Plain text of the parsed note, which for locked notes is the yazisifre
                // placeholder.
                dismissIntent.putExtra("desc", spannedText.toString());
                // May be null when the note has no photo; All_AnsAc then saves no record on
                // dismiss.
                dismissIntent.putExtra("photos", photoPath);
                dismissIntent.putExtra("notifi_id", nextInt);
                PendingIntent dismissPendingIntent = PendingIntent.getActivity(this, nextInt, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(0, getResources().getString(R.string.dissmis), dismissPendingIntent);
                dismissIntent.setAction(getResources().getString(R.string.snooze));
                PendingIntent snoozePendingIntent = PendingIntent.getActivity(this, nextInt, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(0, getResources().getString(R.string.snooze), snoozePendingIntent);

                mBuilder.build();
                int version = Build.VERSION.SDK_INT;
                Notification noti = mBuilder.build();
                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                this.notificationManager.notify(nextInt, noti);
                // The cursor is closed before the alarm is cleared; the database stays open until
                // the setNoteAlarm callback.
                this.cursor.close();
                // An empty string clears the note's stored alarm time now that it has fired.
                database.setNoteAlarm(valueOf, "", new TextCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        database.closeDatabase();
                    }

                    @Override
                    public void onFailure(String result) {
                        database.closeDatabase();
                    }
                });
            } else {
                if (this.cursor != null) {
                    this.cursor.close();
                }
                database.closeDatabase();
            }
        }
    }
}
