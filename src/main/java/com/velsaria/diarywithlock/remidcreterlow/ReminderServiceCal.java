/*
 * Turns each delivered intent's row_id into either an automatic backup or a note reminder, running
 * on the worker thread of the wake-lock service base. Row id 111000 is reserved for backup: when
 * the stored period has passed since the last backup, the MyNotes database file is copied to
 * external storage, or a notice pointing to BackupActivity is posted if write permission is
 * missing, and the alarm is then re-armed one period ahead. Any other id is read from the
 * calendernotes table to build a reminder notification with dismiss and snooze actions, after
 * which setCalendarAlarm gets an empty value and the database is closed in its callback.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;

import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.BackupActivity;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNoteList;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNotePhotoSong;
import com.velsaria.diarywithlock.fragallkepps.Cal_ViewNoteVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ReminderServiceCal extends WakeLockIntentService {
    private SharedPreferences defaultPrefs;
    /**
     * Extra key under which every viewing intent built below receives the note's row id.
     */
    String rowIdKey = "calender_id";
    String noteContent="Note";
    Cursor cursor;
    /**
     * A single space marks an unlocked note; any other value replaces the notification text with a
     * placeholder and keeps the photo out of it.
     */
    String lockFlag=" ";
    NotificationManager notificationManager;
    String noteTitle="Title";
    Notification notification;
    Intent viewIntent;
    String photoPaths;
    Spannable noteText;
    /**
     * Static, so the alarm ringtone started below stays reachable after this service instance
     * ends; it is set only when the alarm-sound preference is chosen.
     */
    public static Ringtone ringtone;
    private SharedPreferences prefs;
    String grayNoteHtml;

    String backupTimestamp;
    String backupMessage;
    String backupFileName;
    String autoBackupSuffix;
    /**
     * Seconds between automatic backups, read from the app-private "period" value with a default
     * of 86400, one day.
     */
    int backupPeriod;
    NotificationManager backupNotificationManager;
    Notification backupNotification;
    NotificationCompat.Builder backupBuilder;

    public ReminderServiceCal() {
        super("ReminderService");
    }

    @Override
    public final void handleReminder(Intent reminderIntent) {
        // The schedulers store row_id as a long; 111000 selects the backup branch and anything
        // else is treated as a calendernotes _id.
        Long rowId = reminderIntent.getExtras().getLong("row_id");
        int rowid=0;
        // The int copy serves the backup comparison and becomes the request code and notification
        // id of backup notices.
        rowid=(int)rowId.longValue();

        Random r = new Random();
        // A random id from 0 to 999 serves as this reminder's notification id and as the request
        // code of its content and action intents, so separate reminders get separate
        // notifications.
        int notItd = r.nextInt(1000);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // App-private preferences hold backup bookkeeping ("period", "lastbackup"); the default
        // preferences hold user settings such as "check_otobil" and "prefSyncFrequency".
        prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        //region OTYEDEK

        Date dateBackup= new Date();
        if (rowid==111000) {
            // The second-resolution timestamp plus an underscore becomes the backup file name
            // prefix, with the auto suffix appended, so each run writes a new file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            backupTimestamp=simpleDateFormat.format(dateBackup)+"_";
            backupMessage=getResources().getString(R.string.yedeklemestr);
            backupFileName=getResources().getString(R.string.dosyaadi);
            autoBackupSuffix=getResources().getString(R.string.auto);
            backupPeriod = prefs.getInt("period", 86400); //seconds
            Date lastBkup= new Date(prefs.getLong("lastbackup", 0L));
            // Multiplying by 1000L makes the sum a long, so large periods cannot overflow int.
            // With the default period and no stored "lastbackup" (0), the threshold is 86,400,000
            // ms after the epoch, far in the past, so the first run is due.
            boolean nowForBackup = lastBkup.getTime() + backupPeriod * 1000L < dateBackup.getTime();
            if (nowForBackup) {
                // Captured before copying, so "lastbackup" records when this run started.
                long lastbkp = dateBackup.getTime();
                int permissionCheck = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without write permission nothing is copied and "lastbackup" is left unchanged,
                // so the next backup alarm checks again; the notice opens BackupActivity.
                if (permissionCheck!=PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, BackupActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(this, rowid, intent, PendingIntent.FLAG_ONE_SHOT);
                    backupBuilder = new NotificationCompat.Builder(this);
                    backupBuilder.setAutoCancel(true);
                    backupBuilder.setContentTitle(getResources().getString(R.string.yedekhatanotifi));
                    backupBuilder.setContentText(getResources().getString(R.string.depoizninotifi));
                    backupBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.depoizninotifi)));
                    int defaults = 0;
                    defaults = Notification.DEFAULT_SOUND;
                    backupBuilder.setPriority(defaults);
                    backupBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    backupBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                    backupBuilder.setSmallIcon(R.drawable.app_icon);
                    backupBuilder.setContentIntent(contentIntent);
                    backupBuilder.build();

                    @SuppressLint("NewApi")
                    int sdk = Build.VERSION.SDK_INT;
                    backupNotification = backupBuilder.build();

                    String ns = Context.NOTIFICATION_SERVICE;
                    backupNotificationManager = (NotificationManager) getSystemService(ns);
                    // The fixed id 111000 means a newer backup notice replaces an older one still
                    // showing.
                    backupNotificationManager.notify(rowid, backupNotification);
                } else {
                    try {
                        File sd = Environment.getExternalStorageDirectory();
                        File data = Environment.getDataDirectory();

                        // If the external storage root is not writable the copy is skipped without
                        // any notice and "lastbackup" stays unchanged.
                        if (sd.canWrite()) {
                            String currentDBPath = "//data//com.velsaria.diarywithlock//databases//MyNotes";
                            // getDatabasePath resolves where the app's MyNotes database lives; if
                            // that file is missing the backup is skipped.
                            File currentDB = getDatabasePath("MyNotes");
                            if (currentDB.exists()) {
                                String backupDBPath = sd.getAbsolutePath() + "/DailyNotesBackup/";
                                File backupFileDir = new File(backupDBPath);
                                if (!backupFileDir.exists()) {
                                    // Creates the backup folder, with any missing parents, on the
                                    // first run.
                                    backupFileDir.mkdirs();
                                }
                                File backupDB = new File(backupFileDir,
                                        backupTimestamp+autoBackupSuffix);
                                // The channels copy the whole file: transferFrom starts at
                                // position 0 and takes src.size() bytes.
                                FileChannel src = new FileInputStream(currentDB).getChannel();
                                FileChannel dst = null;
                                try {
                                    dst = new FileOutputStream(backupDB).getChannel();
                                    dst.transferFrom(src, 0, src.size());
                                } finally {
                                    src.close();
                                    if (dst != null) {
                                        dst.close();
                                    }
                                }
                                // The backup happens either way; this preference only decides
                                // whether a success notice is shown.
                                if (defaultPrefs.getBoolean("check_otobil", false)) {

                                    Intent intent = new Intent(this, BackupActivity.class);
                                    PendingIntent contentIntent = PendingIntent.getActivity(this, rowid, intent,        PendingIntent.FLAG_ONE_SHOT);
                                    backupBuilder = new NotificationCompat.Builder(this);
                                    backupBuilder.setAutoCancel(true);
                                    backupBuilder.setContentTitle(getResources().getString(R.string.otoyedek));
                                    // Shows the message, then the file name label followed by the
                                    // same name used for the backup file.
                                    backupBuilder.setContentText(backupMessage+"\n"+backupFileName+backupTimestamp+autoBackupSuffix);
                                    backupBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(backupMessage+"\n"+backupFileName+backupTimestamp+autoBackupSuffix));
                                    int defaults = Notification.DEFAULT_SOUND;
                                    backupBuilder.setPriority(defaults);
                                    backupBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                    backupBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                                    backupBuilder.setSmallIcon(R.drawable.app_icon);
                                    backupBuilder.setContentIntent(contentIntent);
                                    backupBuilder.build();

                                    backupNotification = backupBuilder.build();

                                    String ns = Context.NOTIFICATION_SERVICE;
                                    backupNotificationManager = (NotificationManager) getSystemService(ns);
                                    backupNotificationManager.notify(rowid, backupNotification);
                                }
                                // Recorded only after a successful copy, so skipped or failed runs
                                // are retried at the next alarm; commit writes synchronously on
                                // this worker thread.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong("lastbackup", lastbkp);
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the copy is only logged; the alarm is still re-armed
                        // below.
                        e.printStackTrace();

                    }
                }

            }
            String silentNotifTimeStamp = String.valueOf(dateBackup.getTime());
            Calendar veset=Calendar.getInstance();
            // The next check is one period from now, not from the last backup: with a 24-hour
            // period and a backup 2 hours old, nothing is copied now and the next check comes 24
            // hours later.
            veset.setTimeInMillis(dateBackup.getTime()+backupPeriod * 1000L);
            CalendarAlarmScheduler calendarAlarmScheduler=new CalendarAlarmScheduler(ReminderServiceCal.this);
            // Cancelling first removes any pending backup alarm with the same request code, so
            // only one backup alarm stays scheduled.
            calendarAlarmScheduler.cancelAlarm(Long.valueOf("111000"));
            calendarAlarmScheduler=new CalendarAlarmScheduler(ReminderServiceCal.this);
            calendarAlarmScheduler.scheduleAlarm(Long.valueOf("111000"), veset);

        //endregion
        } else {
            // The database stays open until the missing-note branch or the setCalendarAlarm
            // callback closes it.
            final NoteDatabase noteDatabase = new NoteDatabase(this);
            noteDatabase.openDatabase();

            //Open the note with the given id
            cursor = noteDatabase.database.query("calendernotes", null, "_id="
                    + rowId, null, null, null, null);

            // No row for this id, for example a deleted note, means no notification; the cursor
            // and database are just closed.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                lockFlag = cursor.getString(cursor.getColumnIndex("calender_kilit"));
                noteTitle = cursor.getString(cursor.getColumnIndex("calender_title"));

                //Get the index for each column in the db.
                int content_index = cursor.getColumnIndex("calender_note");
                int photo_index = cursor.getColumnIndex("calender_photo"); // adress of the photo if it is
                int video_index = cursor.getColumnIndex("calender_video"); // adress of the video if it is
                int song_index = cursor.getColumnIndex("calender_ses"); // adress of the song if it is
                int Richtext_index = cursor.getColumnIndex("calender_renk");
                int date_index = cursor.getColumnIndex("calender_tarih");
                photoPaths = cursor.getString(photo_index);

                // Keeps at most the first 10 characters of the date column; a shorter value is
                // passed whole as the "tag" extra.
                String tag = cursor.getString(date_index).substring(0, Math.min(cursor.getString(date_index).length(), 10));

                //Set the action depending on the type of the note

                if (!lockFlag.equals(" ")) {
                    // Locked notes show a fixed placeholder string instead of their text.
                    noteContent = getString(R.string.yazisifre);
                } else {
                    String textAttachment = cursor.getString(content_index);
                    // Long notes are cut to 200 characters plus "...", so a 250-character note
                    // shows 203 characters.
                    if (textAttachment.length()>200) {
                        noteContent = textAttachment.substring(0, Math.min(textAttachment.length(), 200))+"...";
                    }else{
                        noteContent=cursor.getString(content_index);
                    }

                }
                // The first non-empty attachment decides the viewer: photo, then video, then song,
                // then rich text, otherwise a plain note; "eklemeturu" tells All_ViewNotePhotoSong
                // which kind it shows.
                if (!cursor.getString(photo_index).equals("")) {
                    viewIntent = new Intent(this, All_ViewNotePhotoSong.class);
                    viewIntent.putExtra(rowIdKey, rowId);
                    viewIntent.putExtra("tag", tag);
                    viewIntent.putExtra("eklemeturu", "photo");//photo-note-video-song

                } else if (!cursor.getString(video_index).equals("")) {
                    viewIntent = new Intent(this, Cal_ViewNoteVideo.class);
                    viewIntent.putExtra(rowIdKey, rowId);
                    viewIntent.putExtra("tag", tag);

                } else if (!cursor.getString(song_index).equals("")) {
                    viewIntent = new Intent(this, All_ViewNotePhotoSong.class);
                    viewIntent.putExtra(rowIdKey, rowId);
                    viewIntent.putExtra("tag", tag);

                    viewIntent.putExtra("eklemeturu", "ses");//photo-note-video-song
                } else if (cursor.getInt(Richtext_index) != 0) {
                    viewIntent = new Intent(this, All_ViewNoteList.class);
                    viewIntent.putExtra(rowIdKey, rowId);
                    viewIntent.putExtra("tag", tag);
                } else {
                    viewIntent = new Intent(this, All_ViewNotePhotoSong.class);
                    viewIntent.putExtra(rowIdKey, rowId);
                    viewIntent.putExtra("tag", tag);
                    viewIntent.putExtra("eklemeturu", "note");//photo-note-video-song
                }


                // Rich-text notes drop "<br/>" and are parsed as HTML with HtmlTagHandler; plain
                // notes are first wrapped in a gray font tag, so both end up as a Spannable.
                if (cursor.getInt(Richtext_index) != 0) {
                    noteContent= noteContent.replace("<br/>", "");
                    noteText = (Spannable) Html.fromHtml(noteContent, null, new HtmlTagHandler());
                } else {
                    grayNoteHtml = "<font color='#808080'>" + noteContent + "</font>";
                    noteText = (Spannable) Html.fromHtml(grayNoteHtml, null, new HtmlTagHandler());
                }
                // Tapping opens the chosen viewer once; notItd keeps this request code apart from
                // other reminders' intents.
                PendingIntent contentIntent = PendingIntent.getActivity(this, notItd, viewIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setContentTitle(noteTitle);
                builder.setContentText(noteText);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(noteText));
                int defaults = 0;
                defaults = Notification.DEFAULT_SOUND;
                builder.setPriority(defaults);
                builder.setContentIntent(contentIntent);
                // With the value "1" the default alarm ringtone is played directly, apart from the
                // notification; otherwise, including the default "0", the notification carries the
                // default notification sound.
                if (defaultPrefs.getString("prefSyncFrequency", "0").equals("1")) {
                    ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    // play sound
                    if (ringtone != null) {
                        ringtone.play();
                    }
                } else {
                    builder.setSound(RingtoneManager.getDefaultUri
                            (RingtoneManager.TYPE_NOTIFICATION));
                }
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_icon));
                builder.setSmallIcon(R.drawable.app_icon);
                // A picture is shown only for unlocked notes with photos; the photo column holds
                // names joined by "-", and only the first is loaded from DailyNotes/Media on
                // external storage.
                if (photoPaths != null && !photoPaths.isEmpty() && lockFlag.equals(" ")) {
                    ArrayList<String> imagePathArray = null;
                    try {
                        imagePathArray = new ArrayList<>(Arrays.asList(photoPaths.split("-")));
                        File filePathSelfie=new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/"+imagePathArray.get(0));
                        if(filePathSelfie.exists()){
                            Bitmap photo = null;
                            photo = BitmapLoader.decodeSampled(filePathSelfie);


                            NotificationCompat.BigPictureStyle styleBig = new NotificationCompat.BigPictureStyle();
                            styleBig.bigPicture(photo);
                            // The picture style replaces the big-text style set earlier, so the
                            // expanded notification shows the photo instead of the full text.
                            builder.setStyle(styleBig);
                        }
                    } catch (IOException exception) {
                        // A decoding error leaves the big-text style in place and the notification
                        // is still posted.
                        exception.printStackTrace();
                    }
                }
                // One intent serves both actions: it becomes a PendingIntent with the dismiss
                // action, then its action is switched to snooze for the second. Because
                // PendingIntent matching includes the action, the two stay distinct although both
                // use notItd as request code.
                Intent dismiss = new Intent(this, All_AnsctCa.class);
                dismiss.setAction(getResources().getString(R.string.dissmis));
                dismiss.putExtra("id", rowId);
                // toString drops the styling, so All_AnsctCa gets plain text.
                dismiss.putExtra("desc", noteText.toString());
                dismiss.putExtra("photos", photoPaths);

                // Lets All_AnsctCa address the notification posted below under the same id.
                dismiss.putExtra("notifi_id", notItd);
                builder.addAction(0, getResources().getString(R.string.dissmis), PendingIntent.getActivity(this, notItd, dismiss, PendingIntent.FLAG_UPDATE_CURRENT));

                dismiss.setAction(getResources().getString(R.string.snooze));
                builder.addAction(0, getResources().getString(R.string.snooze), PendingIntent.getActivity(this, notItd, dismiss, PendingIntent.FLAG_UPDATE_CURRENT));
                builder.build();
                @SuppressLint("NewApi")
                int sdk = Build.VERSION.SDK_INT;
                notification = builder.build();
                String ns = Context.NOTIFICATION_SERVICE;
                notificationManager = (NotificationManager) getSystemService(ns);
                // Posted under notItd, the same value handed to the action intents.
                notificationManager.notify(notItd, notification);
                cursor.close();
                // An empty alarm value is passed for this note; the database is closed only from
                // the callback, on success or failure.
                noteDatabase.setCalendarAlarm(rowId.longValue(), "", new TextCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        noteDatabase.closeDatabase();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        noteDatabase.closeDatabase();
                    }
                });
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                noteDatabase.closeDatabase();
            }
        }
    }
}
