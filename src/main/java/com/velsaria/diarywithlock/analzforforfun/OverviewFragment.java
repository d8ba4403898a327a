/*
 * Builds a notes app's overview page: a colored card, a four-column grid of note categories, and
 * the sizes of the media folder and the notes database. onCreateView sets up the views and a
 * placeholder category list with no counts. It also reads backup timestamps from shared
 * preferences and, when a warning applies, starts ReminderNotifyTask to store a notification row.
 * Each onResume recomputes the sizes when storage permission is granted and starts NoteCountTask,
 * which counts notes per kind off the UI thread and then swaps a rebuilt category list into the
 * adapter. Each task opens its own NoteDatabase and closes it in onPostExecute.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OverviewFragment extends Fragment {

    int accentColor;
    int blendedColor;
    Context activity;
    /**
     * Static, so these views belong to the most recently created instance and can be reached
     * without one; they are assigned in onCreateView and not written to elsewhere in this class.
     */
    public static TextView todayCountView, totalCountView;
    TextView dataSizeView, folderSizeView;
    List<FolderItem> categories;
    FolderAdapter categoryAdapter;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    LinearLayout cardView;
    /**
     * Epoch milliseconds read from preferences; 0 means the time was never stored.
     */
    long firstDownloadTime, lastDataBackupTime, lastFileBackupTime;
    /**
     * Stays empty unless onCreateView picks a warning, and only a non-empty value starts
     * ReminderNotifyTask.
     */
    String backupWarning = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.analyserayout, container, false);

        activity = getActivity();

        prefs = activity.getSharedPreferences(activity.getResources().getString(R.string.pref), Context.MODE_PRIVATE);

        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));

        int systemColor = Color.parseColor("#d3d6db");

        // Each channel is the integer mean of the accent and a light grey; with the default
        // accent, red becomes (62 + 211) / 2 = 136.
        int red = (Color.red(accentColor) + Color.red(systemColor)) / 2;
        int green = (Color.green(accentColor) + Color.green(systemColor)) / 2;
        int blue = (Color.blue(accentColor) + Color.blue(systemColor)) / 2;
        blendedColor = Color.rgb(red, green, blue);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_ekleme);
        totalCountView = (TextView) rootView.findViewById(R.id.textview_total);
        todayCountView = (TextView) rootView.findViewById(R.id.textview_today);
        cardView = (LinearLayout) rootView.findViewById(R.id.page2_cardview);

        cardView.setBackgroundColor(accentColor);

        dataSizeView = (TextView) rootView.findViewById(R.id.textView_data);
        folderSizeView = (TextView) rootView.findViewById(R.id.textView_folder);

        // Registering a listener makes the card clickable, so its taps are handled here (doing
        // nothing) and not passed to views behind it.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Four columns, so the nine tiles fill two full rows and put one tile on a third.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);

        recyclerView.setLayoutManager(mLayoutManager);

        // Placeholder tiles with a false flag and -1 in the last argument until NoteCountTask
        // rebuilds the list. The first four share the path "last" and are told apart only by their
        // position.
        categories = new ArrayList<>();
        categories.add(new FolderItem(getResources().getString(R.string.soneklen), R.drawable.last_add, false, "last", -1));
        categories.add(new FolderItem(getResources().getString(R.string.sonduz), R.drawable.last_edited, false, "last", -1));
        categories.add(new FolderItem(getResources().getString(R.string.cokokunan), R.drawable.most_read, false, "last", -1));
        categories.add(new FolderItem(getResources().getString(R.string.hatirlaticilar), R.drawable.rimander_note, false, "last", -1));
        categories.add(new FolderItem(getResources().getString(R.string.not), R.drawable.note_1, false, "not", -1));
        categories.add(new FolderItem(getResources().getString(R.string.fotonot), R.drawable.photo, false, "photo", -1));
        categories.add(new FolderItem(getResources().getString(R.string.videonote), R.drawable.video, false, "video", -1));
        categories.add(new FolderItem(getResources().getString(R.string.sesnote), R.drawable.voicer, false, "voice", -1));
        categories.add(new FolderItem(getResources().getString(R.string.liste), R.drawable.shopping, false, "shoplist", -1));

        categoryAdapter = new FolderAdapter(activity, categories, accentColor, new FolderAdapter.FolderListener() {
            @Override
            public final void onFolderClick(int position) {

                // An ArrayIndexOutOfBoundsException raised here shows a short error toast, and no
                // navigation happens.
                try {
                    Intent intent = new Intent(activity, Mainactivityy.class);
                    // The selection is 1-based: the first tile sends 1 and the ninth sends 9. The
                    // tile's path and sortOrder are forwarded with it.
                    intent.putExtra("an_secim", position + 1);
                    intent.putExtra("bolum", categories.get(position).path);
                    intent.putExtra("color", categories.get(position).sortOrder);
                    startActivity(intent);
                    ((Activity) activity).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(activity, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView.setAdapter(categoryAdapter);
        // With splitting off, touches from several fingers go to the first tile touched, so two
        // tiles cannot start navigation at once.
        recyclerView.setMotionEventSplittingEnabled(false);

        // A value of 0 here skips the whole backup check below, so no warning appears before an
        // install time has been stored.
        firstDownloadTime = prefs.getLong("firstdownload", 0);

        lastDataBackupTime = prefs.getLong("lastbackup", 0);
        lastFileBackupTime = prefs.getLong("filelastbackup", 0);

        long currentTime = new Date().getTime();

        // From 3 days after install on, warn when a backup is missing or older than 7 days
        if (firstDownloadTime != 0 && currentTime - firstDownloadTime > 259200000) {

            // Branch order decides the message. If the data backup is 0 and the file backup is 10
            // days old, the second branch gives the combined warning. If the data backup is 0 and
            // the file backup is 1 day old, the third branch gives the data warning. If the data
            // backup is 10 days old and the file backup is 2 days old, the fifth branch gives the
            // data warning.
            if (lastDataBackupTime == 0 && lastFileBackupTime == 0) {

                backupWarning = activity.getResources().getString(R.string.uzun_file_data);

            } else if (currentTime - lastDataBackupTime > 604800000 && currentTime - lastFileBackupTime > 604800000) {

                backupWarning = activity.getResources().getString(R.string.uzun_file_data);

            } else if (lastDataBackupTime == 0) {

                backupWarning = activity.getResources().getString(R.string.uzun_data);

            } else if (lastFileBackupTime == 0) {

                backupWarning = activity.getResources().getString(R.string.uzun_file);

            } else if (currentTime - lastDataBackupTime > 604800000) {

                backupWarning = activity.getResources().getString(R.string.uzun_data);

            } else if (currentTime - lastFileBackupTime > 604800000) {

                backupWarning = activity.getResources().getString(R.string.uzun_file);
            }
        }

        if (!backupWarning.isEmpty()) {

            // AsyncTask.execute throws IllegalStateException if a task instance is run twice; it
            // is only logged, so view creation still returns the layout.
            try {
                // A fixed notification id, so each visit that warns replaces the same stored row
                // instead of adding another.
                new ReminderNotifyTask().execute(new String[]{"GdriveId", backupWarning});
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {

        // Without write permission neither size is computed, and both views keep their layout
        // text.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes");

            if (dir.exists()) {

                // Bytes are converted with integer division. For 3,500,000 bytes: 3,500,000 / 1024
                // = 3417 Kb, which is at least 1024, so the view shows 3417 / 1024 = 3 Mb
                // (truncated).
                long length = directorySize(dir) / 1024;

                String newSize;

                if (length >= 1024) {
                    newSize = (length / 1024) + " Mb";
                } else newSize = length + " Kb";

                folderSizeView.setText(newSize);
            }

            // The path names the database file itself, so directorySize returns that one file's
            // length.
            File backupDB = new File(Environment.getDataDirectory(), "//data//com.velsaria.diarywithlock//databases//MyNotes");

            if (backupDB.exists()) {

                long length = directorySize(backupDB) / 1024;

                String newSize;

                if (length >= 1024) {
                    newSize = (length / 1024) + " Mb";
                } else newSize = length + " Kb";

                dataSizeView.setText(newSize);
            }
        }

        // A new task is built on every resume because an AsyncTask instance can run only once; the
        // counts therefore refresh each time the page returns.
        new NoteCountTask().execute();

        super.onResume();
    }

    /**
     * Sums file lengths recursively. A plain file gives its own length, a directory gives the
     * total of its children at any depth, and null gives 0.
     */
    private static long directorySize(File file) {

        long size = 0;

        if (file == null) return 0;

        if (!file.isDirectory()) {

            size = file.length();

        } else {

            File[] files = file.listFiles();

            for (File fileN : files) {

                size += directorySize(fileN);
            }
        }

        return size;
    }

    /**
     * Counts notes per kind across the note tables in doInBackground, then rebuilds the category
     * tiles with those counts on the UI thread.
     */
    public final class NoteCountTask extends AsyncTask<String, Void, int[]> {

        final NoteDatabase database;
        /**
         * Long accumulators because queryNumEntries returns long; they are narrowed to int only
         * when the result array is built.
         */
        long plainNoteCount, photoNoteCount, alarmNoteCount, voiceNoteCount, colorNoteCount, videoNoteCount;

        public NoteCountTask() {

            // Opened in countNotes on the background thread and closed in onPostExecute on the UI
            // thread, so each task holds its own connection for its whole run.
            database = new NoteDatabase(getActivity());

            plainNoteCount = 0;
            photoNoteCount = 0;
            alarmNoteCount = 0;
            voiceNoteCount = 0;
            colorNoteCount = 0;
            videoNoteCount = 0;
        }

        @Override
        public final int[] doInBackground(String... params) {

            return countNotes();
        }

        @Override
        public final void onPostExecute(int[] result) {

            // A fragment that was left before the counts arrived has no resources to build the
            // tiles with, so only the database is closed.
            if (!isAdded()) {
                database.closeDatabase();
                return;
            }

            // Index layout from countNotes: 0 plain, 1 photo, 2 video, 3 voice, 4 colored, 5
            // alarm. Alarm goes to the reminders tile and the colored count to the list tile.
            int termCount[] = result;

            categories = new ArrayList<>();
            categories.add(new FolderItem(getResources().getString(R.string.soneklen), R.drawable.last_add, false, "last", -1));
            categories.add(new FolderItem(getResources().getString(R.string.sonduz), R.drawable.last_edited, false, "last", -1));
            categories.add(new FolderItem(getResources().getString(R.string.cokokunan), R.drawable.most_read, false, "last", -1));
            // The flag is true only for a non-zero count; the first three tiles keep -1 and false
            // as in the placeholder list.
            categories.add(new FolderItem(getResources().getString(R.string.hatirlaticilar), R.drawable.rimander_note, termCount[5] != 0, "last", termCount[5]));
            categories.add(new FolderItem(getResources().getString(R.string.not), R.drawable.note_1, termCount[0] != 0, "not", termCount[0]));
            categories.add(new FolderItem(getResources().getString(R.string.fotonot), R.drawable.photo, termCount[1] != 0, "photo", termCount[1]));
            categories.add(new FolderItem(getResources().getString(R.string.videonote), R.drawable.video, termCount[2] != 0, "video", termCount[2]));
            categories.add(new FolderItem(getResources().getString(R.string.sesnote), R.drawable.voicer, termCount[3] != 0, "voice", termCount[3]));
            categories.add(new FolderItem(getResources().getString(R.string.liste), R.drawable.shopping, termCount[4] != 0, "shoplist", termCount[4]));

            if (categoryAdapter != null) {

                // The static FolderAdapter.totalNotes is reset to 0 before the adapter rebinds its
                // tiles.
                FolderAdapter.totalNotes = 0;
                // The adapter's list field is replaced directly, so notifyDataSetChanged redraws
                // every tile from the new counts.
                categoryAdapter.folders = categories;
                categoryAdapter.notifyDataSetChanged();
            }

            database.closeDatabase();
        }

        private int[] countNotes() {

            database.openDatabase();

            // If a query throws IllegalStateException, counts assigned before it are kept and the
            // rest stay at the 0 set in the constructor.
            try {

                // A plain note has an empty string in its photo, video and voice columns and color
                // 0, counted across all four tables. A NULL in those columns does not equal '' in
                // SQL, so such rows are not counted here.
                plainNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "photo = ? AND video = ? AND ses = ? AND renk = 0", new String[]{"", "", ""})
                        + DatabaseUtils.queryNumEntries(database.database, "archivenotes", "archive_photo = ? AND archive_video = ? AND archive_ses = ? AND archive_renk = 0", new String[]{"", "", ""})
                        + DatabaseUtils.queryNumEntries(database.database, "deletenotes", "delete_photo = ? AND delete_video = ? AND delete_ses = ? AND delete_renk = 0", new String[]{"", "", ""})
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_photo = ? AND calender_video = ? AND calender_ses = ? AND calender_renk = 0", new String[]{"", "", ""});

                // Counts rows with a non-empty photo value in each of the four tables; a row is
                // counted once per table, however many media columns it fills.
                photoNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "photo IS NOT NULL AND photo != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "archivenotes", "archive_photo IS NOT NULL AND archive_photo != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "deletenotes", "delete_photo IS NOT NULL AND delete_photo != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_photo IS NOT NULL AND calender_photo != ?", new String[]{""});

                videoNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "video IS NOT NULL AND video != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "archivenotes", "archive_video IS NOT NULL AND archive_video != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "deletenotes", "delete_video IS NOT NULL AND delete_video != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_video IS NOT NULL AND calender_video != ?", new String[]{""});

                voiceNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "ses IS NOT NULL AND ses != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "archivenotes", "archive_ses IS NOT NULL AND archive_ses != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "deletenotes", "delete_ses IS NOT NULL AND delete_ses != ?", new String[]{""})
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_ses IS NOT NULL AND calender_ses != ?", new String[]{""});

                // No placeholders, so null is passed as the argument array.
                colorNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "renk != 0", null)
                        + DatabaseUtils.queryNumEntries(database.database, "archivenotes", "archive_renk != 0", null)
                        + DatabaseUtils.queryNumEntries(database.database, "deletenotes", "delete_renk != 0", null)
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_renk != 0", null);

                // The current time is formatted with the database's own format and compared as
                // text with the alarm columns, so only alarms that sort after now are counted.
                // Only tablenotes and calendernotes are checked.
                String currentDate = database.dateFormat.format(new Date());

                alarmNoteCount = DatabaseUtils.queryNumEntries(database.database, "tablenotes", "alarm IS NOT NULL AND alarm!=? AND alarm>?",
                        new String[]{"", currentDate})
                        + DatabaseUtils.queryNumEntries(database.database, "calendernotes", "calender_alarm IS NOT NULL AND calender_alarm!=? AND calender_alarm>?",
                        new String[]{"", currentDate});
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Order must match the indices read in onPostExecute.
            return new int[]{(int) plainNoteCount, (int) photoNoteCount, (int) videoNoteCount, (int) voiceNoteCount, (int) colorNoteCount, (int) alarmNoteCount};
        }
    }

    /**
     * Raw AsyncTask expecting a String array of notification id and message text; it replaces any
     * stored notification with that id.
     */
    public final class ReminderNotifyTask extends AsyncTask {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final NoteDatabase notificationDb = new NoteDatabase(getActivity());
        /**
         * The timestamp and the title are fixed when the task is constructed on the UI thread, so
         * getActivity() must be non-null at that point.
         */
        Date now = new Date();
        String title = getActivity().getResources().getString(R.string.uyari);

        @Override
        public final Object doInBackground(Object[] params) {

            // The cast works because execute received a String[], which Java passes as the varargs
            // array itself.
            String description[] = (String[]) params;

            notificationDb.openDatabase();

            Cursor cursor = notificationDb.database.query("table_notification", null, "notifi_id=?", new String[]{description[0]}, null, null, null);
            boolean exists = false;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Ends the loop at the first row; whether any row with this id exists decides
                    // the delete below.
                    if (cursor.getCount() > 0) {
                        exists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }

            // Replace an existing notification with the same id
            if (exists) {
                notificationDb.database.delete("table_notification", "notifi_id=?", new String[]{description[0]});
            }

            // Stores the id, title and message, with BackupActivity as the target class name, the
            // "bilgi" type, "false", and the construction-time timestamp.
            notificationDb.insertNotification(description[0], title, description[1],
                    "", "", "com.velsaria.diarywithlock.BackupActivity", "bilgi", "false", dateFormat.format(now));

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Closes the connection on the UI thread once the background insert has finished.
            notificationDb.closeDatabase();
        }
    }
}
