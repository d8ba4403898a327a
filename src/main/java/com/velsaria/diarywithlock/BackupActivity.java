/*
 * Backs up the app's MyNotes database into a DailyNotesBackup folder on external storage, can zip
 * the media folder into one files.zip, and lists the saved backups so the user can restore, share
 * or delete each one. onCreate reads colors, font and auto-backup preferences and wires the backup
 * button; onResume reloads the list through LoadBackupsTask, and a click on a row opens a detail
 * dialog that leads to restoreDatabase, a share intent or a timed delete with undo. A restore
 * copies the chosen backup over the live database, may run RestoreZipTask to unpack files.zip, and
 * ends in syncBackup to re-arm reminders. The toolbar switch and the static ReminderFragment share
 * static fields with the activity, and they save the auto-backup time and period and schedule or
 * cancel the alarm with id 111000.
 */
package com.velsaria.diarywithlock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BackupActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Static so that the static nested ReminderFragment, which cannot reach instance fields, can
     * color its buttons. darkColor is the accent blended with dark grey.
     */
    static int accentColor;
    static int darkColor;
    /**
     * Despite its name this holds a color: the accent blended with white, used as the text color
     * of the undo action on the delete snackbar.
     */
    static int maxCount;
    static boolean autoBackupEnabled;
    /**
     * switch1, appContext, fontTypeface and coordinatorLayout are static for ReminderFragment too:
     * it unchecks switch1, sets fonts and shows snackbars in coordinatorLayout. appContext holds
     * this activity and is cast back to BackupActivity in handleBack.
     */
    static Switch switch1;
    static Context appContext;
    static Typeface fontTypeface;
    static CoordinatorLayout coordinatorLayout;

    TextView textYedek, toolbar_subtitle, toolbar_title;
    NoteListAdapter2 adapter;
    SharedPreferences sp;
    /**
     * Rows of the backup list, rebuilt by LoadBackupsTask and changed by index when a row is
     * deleted or restored by undo; the adapter is given this same list.
     */
    ArrayList<ListEntry> backupEntries;
    ListView listView;
    Button button1;
    ImageView imageView;
    Boolean enabled = Boolean.FALSE;
    String objectId = null;
    com.velsaria.diarywithlock.database.ProRepository proRepository;
    Toolbar toolbar;
    ProgressDialog pDialog;
    /**
     * One fixed archive path, so each media zip replaces the last one and every restore reads this
     * same file.
     */
    String backupZipPath;
    LinearLayout toolbarlayout, ZworkLayoutYedek;
    TextView statusText;
    /**
     * Auto-backup period in seconds (the default 86400 is one day); lastBackupTime is in
     * milliseconds, and 0 means no backup has been recorded.
     */
    int backupPeriod;
    long lastBackupTime;
    /**
     * mediaPath and mediaDir name the same media folder, once as a string for the tasks and once
     * as a File for exists and mkdirs.
     */
    String mediaPath;
    File mediaDir;
    int textColor;
    Snackbar snackbar;
    /**
     * Holds the timer of a pending delete so the undo action can cancel it; snackbar is kept so
     * that touching the list can dismiss it.
     */
    Timer undoTimer;
    /**
     * The restore confirmation dialog; its own buttons dismiss it through this field.
     */
    AlertDialog dialog;
    String fontPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yedact);
        // Set first because the static helpers and ReminderFragment read it as this activity.
        appContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            objectId = bundle.getString("mesage_objectid");
        }
        proRepository = new ProRepository(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

        });

        // Both folders sit directly under external storage; backups and files.zip go into
        // DailyNotesBackup.
        backupZipPath = Environment.getExternalStorageDirectory() + "/DailyNotesBackup/files.zip";
        mediaPath = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/";
        mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");


        // Same preference file that ReminderFragment writes, with the "otoyedek", "al_hour",
        // "al_minute" and "period" keys.
        sp = getSharedPreferences(getString(R.string.pref), 0);
        autoBackupEnabled = sp.getBoolean("otoyedek", false);
        accentColor = sp.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = sp.getInt("textcolor", Color.BLACK);
        fontPath = sp.getString("font", "roboto/Roboto-Regular.ttf");
        fontTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        lastBackupTime = sp.getLong("lastbackup", 0);
        backupPeriod = sp.getInt("period", 86400);

        // Auto backup is switched off once the last backup is older than one period plus three hours
        if (autoBackupEnabled && lastBackupTime != 0) {

            long now = new Date().getTime();

            // With the default period: 86400 s × 1000 = 86,400,000 ms, plus 3 × 3,600,000 =
            // 10,800,000 ms, gives 97,200,000 ms, so auto backup is turned off if the last backup
            // is more than 27 hours old.
            if (lastBackupTime + (backupPeriod * 1000L) + 3 * 3600000 < now) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("otoyedek", false);
                // commit writes synchronously, and the static flag is cleared too, so the switch
                // below starts unchecked.
                editor.commit();
                autoBackupEnabled = false;
            }
        }

        // darkColor is used for button backgrounds and, recomputed the same way, for the status
        // bar.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        maxCount = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        statusText = findViewById(R.id.textView1);
        statusText.setTypeface(fontTypeface);
        statusText.setTextColor(Color.WHITE);
        statusText.setText(getResources().getString(R.string.cihazdakayit));
        statusText.setBackgroundColor(accentColor);

        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(fontTypeface);
        toolbar_title.setText(getString(R.string.app_name));

        toolbar_subtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        toolbar_subtitle.setTypeface(fontTypeface);
        toolbar_subtitle.setText(getString(R.string.yedekleme));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(accentColor));

        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(blendColors(accentColor, Color.parseColor("#222222")));
            getWindow().setNavigationBarColor(accentColor);
        }

        ZworkLayoutYedek = findViewById(R.id.yedekactivitylayout);
        toolbarlayout = toolbar.findViewById(R.id.toolbarlayout);
        switch1 = toolbar.findViewById(R.id.switch1);

        switch1.setTextColor(Color.WHITE);
        switch1.setTypeface(fontTypeface);
        switch1.setText(appContext.getResources().getString(R.string.otoyedek));
        switch1.append(" ");

        // The state is set before the listener is attached below, so this does not trigger the
        // enable or disable logic.
        if (autoBackupEnabled) {
            switch1.setChecked(true);
        } else {
            switch1.setChecked(false);
        }

        // Unchecking disables auto backup (if it was on) and closes the reminder fragment;
        // checking opens the fragment where the user picks a time and period.
        switch1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) {
                // The preferences and the alarm are only cleared when auto backup was on;
                // unchecking it from the fragment's cancel button while off only closes the
                // fragment.
                if (autoBackupEnabled) {
                    final SharedPreferences.Editor editor = sp.edit();
                    compoundButton.setChecked(false);
                    editor.putBoolean("otoyedek", false);
                    editor.putInt("al_hour", 0);
                    editor.putInt("al_minute", 0);
                    editor.commit();

                    autoBackupEnabled = false;
                    final BackupActivity backupActivity = BackupActivity.this;
                    // Cancels the alarm with id 111000, the same id that ReminderFragment
                    // schedules.
                    new CalendarAlarmScheduler(appContext).cancelAlarm(Long.valueOf("111000"));

                    String val = backupActivity.getString(R.string.otomatikdurdur);
                    Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                }
                // A back stack entry means the reminder fragment is showing; handleBack pops it.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    handleBack();
                }
                return;
            }
            // Adding only when the back stack is empty keeps repeated checks from stacking copies
            // of the single static fragment.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack("oyfragment");
                transaction.replace(R.id.container, reminderFragment);
                transaction.commit();
            }

        });

        ZworkLayoutYedek.setBackgroundColor(getResources().getColor(R.color.stroke));
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.listView1);

        // Returning false lets the touch go on to the list for scrolling and item clicks.
        listView.setOnTouchListener((view, motionEvent) -> {

            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            return false;
        });

        textYedek = findViewById(R.id.textyedekyok);
        imageView = findViewById(R.id.imageView1);

        // The button shows the accent color while pressed and the darker blend otherwise.
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        drawable.addState(new int[]{}, new ColorDrawable(darkColor));

        final StateListDrawable drawable2 = new StateListDrawable();
        drawable2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        drawable2.addState(new int[]{}, new ColorDrawable(darkColor));

        button1 = findViewById(R.id.button1);
        button1.setTypeface(fontTypeface);
        button1.setBackgroundDrawable(drawable);
        button1.setTextColor(Color.WHITE);
        button1.setText(getResources().getString(R.string.nav_item_home));

        // The backup dialog offers a name field, a label and a checkbox that also zips the media
        // folder.
        button1.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
            // The stamp is taken when the dialog opens, not when it is confirmed, and the pattern
            // gives only digits and underscores.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            final String date = dateFormat.format(new Date());

            final LinearLayout linearLayout = new LinearLayout(appContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            final CheckBox checkBox = new CheckBox(BackupActivity.this);
            checkBox.setText(BackupActivity.this.getString(R.string.dosyalarizip));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final EditText editText = new EditText(appContext);
            editText.setHint(appContext.getResources().getString(R.string.filename));
            editText.setLayoutParams(layoutParams);
            editText.setText(date);
            final TextView textView = new TextView(appContext);
            textView.setTextColor(appContext.getResources().getColor(R.color.Black));
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setText(appContext.getResources().getString(R.string.notlariyedekle));
            layoutParams.setMargins(10, 10, 10, 10);
            checkBox.setLayoutParams(layoutParams);
            linearLayout.addView(editText);
            linearLayout.addView(textView);
            linearLayout.addView(checkBox);

            builder.setTitle(getString(R.string.yedekleme));
            builder.setView(linearLayout);
            builder.setPositiveButton(getString(R.string.evet), (dialog, i) -> {
                final BackupActivity Yedekleme = BackupActivity.this;
                // 0 is PERMISSION_GRANTED; without the permission the dialog closes and nothing is
                // written.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) Yedekleme, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {

                    try {
                        File sd = Environment.getExternalStorageDirectory();
                        File data = Environment.getDataDirectory();
                        File currentDB;
                        File dir;
                        File backupDB;
                        String backupName;
                        String callback = editText.getText().toString();

                        // When external storage is not writable nothing happens and no message is
                        // shown.
                        if (sd.canWrite()) {
                            // The app's databases/MyNotes file, under whichever user runs it.
                            currentDB = getDatabasePath("MyNotes");

                            currentDB.exists();
                            dir = new File(sd.getAbsolutePath() + "/DailyNotesBackup/");
                            dir.mkdirs();

                            // An empty name field falls back to the stamp taken when the dialog
                            // opened.
                            if (callback.isEmpty()) {
                                backupName = date;
                            } else {
                                backupName = callback;
                            }

                            // The file is named as typed plus "_" and the R.string.manu text.
                            // LoadBackupsTask lists only names without a dot, so a name must stay
                            // dot-free to appear in the list.
                            backupDB = new File(dir, backupName + "_" + Yedekleme.getResources().getString(R.string.manu));

                            // Both channels are closed by try-with-resources. FileOutputStream
                            // empties any file with the same name, and transferFrom copies
                            // src.size() bytes from position 0.
                            try (FileChannel src = new FileInputStream(currentDB).getChannel()) {
                                try (FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    dst.transferFrom(src, 0, src.size());
                                }
                            }

                            // The progress dialog is stored both on the activity and on the task,
                            // because BackupZipTask.onPostExecute dismisses it through the
                            // activity field.
                            if (checkBox.isChecked()) {
                                pDialog = new ProgressDialog(BackupActivity.this);

                                if (mediaDir.exists()) {
                                    BackupZipTask zipTask = new BackupZipTask();
                                    zipTask.pDialog = pDialog;
                                    zipTask.execute(new String[]{mediaPath, backupZipPath});
                                } else {
                                    String val = getResources().getString(R.string.nopath);
                                    Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                                }

                            } else {
                                // Calling onResume again reruns the permission check and
                                // LoadBackupsTask so the new backup shows in the list.
                                onResume();
                                String val = getString(R.string.yedekbasarili);
                                Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception e) {
                        String val = getString(R.string.yedekhata);
                        Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                    }
                }

            });

            // A null listener means "no" only closes the dialog.
            builder.setNegativeButton(getString(R.string.hayir), null).show();

        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the storage request made in onResume: a grant returns, and a denial shows a
        // toast and closes the screen. For code 1, only a denial has an effect, and it shows a
        // toast.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == 0) {
                return;
            }

            Toast.makeText(getApplicationContext(), appContext.getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
            finish();
        } else if (requestCode == 1 && (grantResults.length != 1 || grantResults[0] != 0)) {
            Toast.makeText(getApplicationContext(), appContext.getResources().getString(R.string.gmailadresiicin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One fragment instance, created with the class and reused each time the switch is checked.
     */
    static ReminderFragment reminderFragment = new ReminderFragment();

    /**
     * Folders are summed recursively and files return their length; a folder holding 100- and
     * 200-byte files plus a subfolder with a 50-byte file gives 350.
     */
    public static long computeSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long s = 0;
        for (File files : file.listFiles()) {
            s += computeSize(files);
        }
        return s;
    }

    /**
     * geriyukle is a file name inside DailyNotesBackup; the checkbox decides whether files.zip is
     * also unpacked into the media folder.
     */
    public final void restoreDatabase(final String geriyukle, final CheckBox checkBox) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File sd = Environment.getExternalStorageDirectory();
            File backupDB;
            BackupActivity yedekleme = BackupActivity.this;

            backupDB = new File(sd.getAbsolutePath() + "/DailyNotesBackup/");
            File currentDB = getDatabasePath("MyNotes");
            if (sd.canWrite()) {
                try {
                    // The live database file is overwritten in place with the backup's bytes;
                    // FileOutputStream empties it first.
                    try (FileChannel src = new FileInputStream(new File(backupDB, geriyukle)).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    checkBox.setVisibility(View.VISIBLE);

                    // Both branches end in syncBackup, either directly or from
                    // RestoreZipTask.onPostExecute once unpacking is done.
                    if (checkBox.isChecked()) {
                        pDialog = new ProgressDialog(yedekleme);
                        RestoreZipTask extractTask = new RestoreZipTask();
                        extractTask.pDialog = pDialog;
                        extractTask.execute(new String[]{backupZipPath, mediaPath});
                    } else {
                        String val = getResources().getString(R.string.yuklemebasarili);
                        Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                        syncBackup(BackupActivity.this);
                    }

                } catch (Exception e) {
                    // A failed copy shows this message and skips syncBackup.
                    String val = getString(R.string.yuklemehata);

                    Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
                }
            }
        } else {
            String val = getString(R.string.sdkartyok);
            Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the zip path and then the target folder, and returns a Boolean. pDialog must be set
     * before execute, because onPreExecute shows it.
     */
    final class RestoreZipTask extends AsyncTask {
        ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            // A spinner that cannot be cancelled; this task publishes no progress.
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setIndeterminate(true);
            pDialog.setMessage(getResources().getString(R.string.yukleniyor));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objectsArray) {
            // execute receives a String[], which arrives as the varargs array itself, so the cast
            // holds.
            String[] paths = (String[]) objectsArray;
            return unzipBackup(paths);
        }

        @Override
        public void onProgressUpdate(Object[] objects) {
            Integer[] nbrs = (Integer[]) objects;
            super.onProgressUpdate(nbrs);
        }

        @Override
        public void onPostExecute(Object aBoolean) {
            pDialog.dismiss();
            // Only TRUE counts as success; syncBackup runs in both cases because the database was
            // already replaced before this task started.
            String val = getString(Boolean.TRUE.equals(aBoolean) ? R.string.yuklemebasarili : R.string.yuklemehata);
            Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
            syncBackup(BackupActivity.this);
        }

        /**
         * This loop writes no entry bytes. Each directory entry is created, and each file entry is
         * created or truncated to empty. Then ZipExtractor.extract() runs over the same zip and
         * folder, and its result is returned. Any exception, including the RuntimeException from
         * ensureDirectory, ends the work and returns false.
         */
        private Boolean unzipBackup(String... objectsArray) {
            final String zipFile = objectsArray[0];
            final String extractFolder = objectsArray[1];
            try (final ZipFile zip = new ZipFile(new File(zipFile))) {
                final Enumeration zipFileEntries = zip.entries();

                while (zipFileEntries.hasMoreElements()) {
                    final ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                    if (entry.isDirectory()) {
                        // A directory entry only needs its folder; resolveEntry rejects names that
                        // point outside the target.
                        ensureDirectory(resolveEntry(extractFolder, entry.getName()));
                        continue;
                    }

                    final File destinationFilePath = resolveEntry(extractFolder, entry.getName());

                    // Entries in nested folders need their parent folders created first.
                    if (!destinationFilePath.getParentFile().exists()) {
                        ensureDirectory(destinationFilePath.getParentFile());
                    }

                    final BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                    final BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destinationFilePath));
                    dest.flush();

                    dest.close();
                    is.close();

                }
                // ZipExtractor gets the activity's backupZipPath and mediaPath, the same pair that
                // restoreDatabase passes to execute.
                return new ZipExtractor(backupZipPath, mediaPath).extract();
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * An existing folder is left alone; if mkdirs fails, the RuntimeException is caught in
         * unzipBackup, which then returns false.
         */
        private void ensureDirectory(File f) {
            if (!f.exists() && !f.mkdirs()) {
                throw new RuntimeException("Can not create dir " + f);
            }
        }

        private File resolveEntry(String folder, String name) throws IOException {
            // Both paths are made canonical so that ".." parts are resolved before comparing. With
            // base /s/Media, entry "../x" becomes /s/x, which fails the check and throws. The
            // added separator also stops /s/MediaOld from matching /s/Media.
            final File base = new File(folder).getCanonicalFile();
            final File target = new File(base, name).getCanonicalFile();
            if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + name);
            }
            return target;
        }

    }

    /**
     * Takes the source folder and the zip path; it returns null on success or an error message. n
     * counts the files entered so far and starts at 0 for each new task.
     */
    public final class BackupZipTask extends AsyncTask {
        ProgressDialog pDialog;
        int n = 0;

        @Override
        public void onPreExecute() {
            // A horizontal bar starting at 0; zipBackupFiles sets its maximum once the file count
            // is known.
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setProgress(0);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {

            return zipBackupFiles((String[]) objects);

        }

        @Override
        public void onProgressUpdate(Object[] objects) {
            Integer[] nbrs = (Integer[]) objects;
            // For three media files, the message and the bar go 1, 2, 3.
            pDialog.setMessage(String.valueOf(nbrs[0]));
            pDialog.setProgress(nbrs[0]);
        }

        @Override
        public void onPostExecute(Object objects) {
            onResume();
            // The same dialog object this task holds, because the activity assigned both
            // references before execute.
            BackupActivity.this.pDialog.dismiss();
            // A null result means success, and a String is the error message to show.
            String val = objects instanceof String ? (String) objects : getString(R.string.yedekbasarili);
            Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_SHORT).show();
        }

        /**
         * Only direct children of the media folder are zipped, flat and by file name. A
         * subdirectory makes FileInputStream throw, which lands in the catch. The method returns
         * null on success and the error message otherwise.
         */
        private String zipBackupFiles(String... objects) {

            final String srcPath = objects[0];

            try {
                // Each entry is named by the bare file name; children of one folder have distinct
                // names, so entries do not clash.
                byte[] buffer = new byte[8192];

                final String outFilename = objects[1];
                try (final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename))) {
                    final File srcFile = new File(srcPath);
                    final File[] files = srcFile.listFiles();

                    pDialog.setMax(files.length);

                    for (int i = 0; i < files.length; i++) {

                        try (final FileInputStream in = new FileInputStream(files[i])) {
                            final ZipEntry entry = new ZipEntry(files[i].getName());
                            out.putNextEntry(entry);
                            int read = 0;
                            // Progress is published when an entry is opened, before its bytes are
                            // copied.
                            n = n + 1;
                            publishProgress(new Integer[]{n});

                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }

                            out.closeEntry();
                        }
                    }
                }
            } catch (IOException e) {

                String val = getString(R.string.yedekhata);
                return val;
            }
            return null;
        }

    }

    /**
     * Lists the backup folder on a background thread and builds the list on the UI thread;
     * onResume runs a new task each time.
     */
    public final class LoadBackupsTask extends AsyncTask<Object, Object, File[]> {
        File extDir = Environment.getExternalStorageDirectory();
        File dir = new File(extDir.getAbsolutePath() + "/DailyNotesBackup/");

        @Override
        public void onPostExecute(final File[] arrayOfFile) {
            int i = 0;
            backupEntries = new ArrayList();

            if (arrayOfFile != null && arrayOfFile.length != 0) {
                File[] listFiles;
                for (int length = (listFiles = arrayOfFile).length; i < length; i++) {
                    final File file = listFiles[i];
                    ListEntry entry = new ListEntry();
                    // Names containing a dot, such as files.zip, are left out; only the
                    // extensionless database copies become rows.
                    if (!file.getName().contains(".")) {
                        entry.name = file.getName();
                        entry.timestamp = new Date(file.lastModified()).getTime();
                        backupEntries.add(0, entry);
                    }

                }
            }
            // The timestamps are compared as decimal strings, second against first, so for
            // timestamps with the same number of digits the newest comes first.
            Collections.sort(backupEntries, (o1, o2) -> {
                ListEntry file = (ListEntry) o1;
                ListEntry file1 = (ListEntry) o2;
                return String.valueOf(file1.timestamp).compareToIgnoreCase(String.valueOf(file.timestamp));
            });

            adapter = new NoteListAdapter2(BackupActivity.this, backupEntries, fontTypeface, textColor);
            listView.setAdapter(adapter);

            // The empty-state text and image show only when no rows remain.
            if (adapter.getCount() > 0) {
                textYedek.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            } else {
                textYedek.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }

            // index points into backupEntries, which the delete and undo actions below change at
            // that same position.
            listView.setOnItemClickListener((parent, row, index, rowId) -> {

                final String geriyukle = backupEntries.get(index).name;

                File sd = Environment.getExternalStorageDirectory();
                File f1, f2;
                Date lastModDate;
                Calendar cal;
                String st1;

                f1 = new File(sd.getAbsolutePath() + "/DailyNotesBackup/" + geriyukle);
                f2 = new File(sd.getAbsolutePath() + "/DailyNotesBackup");


                lastModDate = new Date(f1.lastModified());
                cal = Calendar.getInstance();
                cal.setTime(lastModDate);
                // Hour and minute are not zero-padded, so five past nine reads "9:5".
                st1 = String.valueOf(cal.get(Calendar.DATE)) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + String.valueOf(cal.get(Calendar.YEAR)) + " " + String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(cal.get(Calendar.MINUTE));
                long size = computeSize(f1);
                String st2 = "";
                final String st4 = f2.getPath();
                // Sizes are rounded down: 500,000 bytes gives 488 Kb, and 5,000,000 bytes gives
                // 4882 KiB, which is at least 1024, so it shows 4 Mb.
                if (size / 1024 < 1024) {
                    st2 = size / 1024 + " Kb";
                } else {
                    st2 = (size / 1024) / 1024 + " Mb";
                }

                final BackupActivity backupActivity = BackupActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(backupActivity);
                final LinearLayout linearLayout = new LinearLayout(appContext);
                // 1 is VERTICAL and 17 is Gravity.CENTER.
                linearLayout.setOrientation(1);
                linearLayout.setGravity(17);
                final ListView listView = new ListView(backupActivity);
                // Rows 0–3 show information, and rows 4, 5 and 6 are restore, share and delete;
                // the menu switch below depends on this order.
                ArrayAdapter<String> baseAdapter = new ArrayAdapter<String>(backupActivity, R.layout.mesdsdsitem_black, new String[]{backupActivity.getResources().getString(R.string.olusturmatarihi) + "\n" + st1, backupActivity.getResources().getString(R.string.dosyaadi) + "\n" + geriyukle, backupActivity.getResources().getString(R.string.dosyaboyutu) + "\n" + st2, backupActivity.getResources().getString(R.string.dosyakonum) + "\n" + st4, backupActivity.getResources().getString(R.string.geriyukle), backupActivity.getResources().getString(R.string.nav_item_paylas), backupActivity.getResources().getString(R.string.sil)}) {
                    @Override
                    public View getView(final int n, final View view, final ViewGroup viewGroup) {
                        final TextView textView = (TextView) super.getView(n, view, viewGroup);
                        textView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                        // Style 1 is bold and marks the three action rows; the others use normal
                        // style 0.
                        if (n == 4 || n == 5 || n == 6) {
                            textView.setTypeface((Typeface) null, 1);
                        } else {
                            textView.setTypeface((Typeface) null, 0);
                        }
                        return textView;
                    }
                };

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.weight = 1.0f;
                final Button button = new Button(appContext);
                button.setTextColor(appContext.getResources().getColor(R.color.Black));
                button.setLayoutParams(layoutParams);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setText(appContext.getResources().getString(R.string.kapat));
                linearLayout.addView(listView);
                linearLayout.addView(button);
                builder.setView(linearLayout);
                final AlertDialog create;
                create = builder.create();
                button.setOnClickListener(view -> create.dismiss());

                listView.setAdapter(baseAdapter);
                listView.setOnItemClickListener((menuParent, menuRow, n, menuRowId) -> {
                    switch (n) {
                        case 4: {
                            final Resources resources2 = backupActivity.getResources();
                            final int n5 = R.string.uyari;
                            final Resources resources3 = backupActivity.getResources();
                            final int n6 = R.string.suankiveriyi;
                            final String dosyaadi = geriyukle;
                            final AlertDialog.Builder builder2 = new AlertDialog.Builder(backupActivity);
                            builder2.setTitle(resources2.getString(n5));
                            builder2.setMessage(resources3.getString(n6));
                            builder2.setCancelable(false);
                            final File file3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotesBackup/files.zip");
                            final CheckBox cb = new CheckBox(backupActivity);
                            // The checkbox is shown only when files.zip exists; a hidden checkbox
                            // cannot be ticked, so the restore then skips unpacking.
                            if (file3.exists()) {
                                cb.setVisibility(View.VISIBLE);
                            } else {
                                cb.setVisibility(View.GONE);
                            }
                            cb.setText(backupActivity.getResources().getString(R.string.geriyuklezip));
                            builder2.setView(cb);
                            builder2.setNegativeButton(backupActivity.getString(R.string.vazgec), (dialogInterface, which) -> dialog.dismiss());
                            builder2.setPositiveButton(backupActivity.getString(R.string.devam), (dialogInterface, which) -> {

                                // A missing media folder is created first so that unpacking has a
                                // target; both branches then restore and close the dialog.
                                if (!mediaDir.exists()) {
                                    mediaDir.mkdirs();
                                    restoreDatabase(dosyaadi, cb);
                                    dialog.dismiss();
                                } else {
                                    restoreDatabase(dosyaadi, cb);
                                    dialog.dismiss();
                                }
                            });
                            dialog = builder2.create();
                            dialog.show();
                            // The detail dialog closes once the confirmation is shown.
                            create.dismiss();
                            break;
                        }
                        case 5: {
                            final File dosya = new File(Environment.getExternalStorageDirectory() + "/DailyNotesBackup/" + geriyukle);
                            if (dosya.exists()) {
                                final Intent sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType("application/octet-stream");
                                sendIntent.putExtra("android.intent.extra.SUBJECT", geriyukle);
                                sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(dosya));
                                backupActivity.startActivity(Intent.createChooser(sendIntent, backupActivity.getResources().getString(R.string.nasilpaylas)));
                            }
                            create.dismiss();
                            break;
                        }
                        case 6: {
                            create.dismiss();

                            final AlertDialog.Builder builder3 = new AlertDialog.Builder(backupActivity);
                            builder3.setTitle(backupActivity.getString(R.string.sil));
                            builder3.setMessage(backupActivity.getString(R.string.yedekveriyisil));
                            builder3.setCancelable(false).setNegativeButton(backupActivity.getString(R.string.vazgec), (dialogInterface, which) -> dialogInterface.dismiss()).setPositiveButton(backupActivity.getString(R.string.evet), (dialogInterface, which) -> {
                                File dosya = new File(Environment.getExternalStorageDirectory() + "/DailyNotesBackup/" + geriyukle);
                                if (dosya.exists()) {

                                    // The row leaves the list at once, but the file is deleted
                                    // 3000 ms later on the timer's thread. Undo within that window
                                    // cancels the timer and puts a row back at the same index:
                                    // deleting row 2 of 5 leaves 4, and undo restores it at index
                                    // 2.
                                    final Timer timer = new Timer();
                                    undoTimer = timer;
                                    snackbar = Snackbar.make(coordinatorLayout, backupActivity.getResources().getString(R.string.versil) + " " + geriyukle, Snackbar.LENGTH_LONG);
                                    // The 3000 ms display time matches the timer delay, so the
                                    // undo action is offered for as long as deletion can still be
                                    // stopped.
                                    snackbar.setDuration(3000);
                                    snackbar = snackbar.setActionTextColor(maxCount).setAction(backupActivity.getResources().getString(R.string.gerial), view -> {

                                        if (undoTimer != null) {
                                            undoTimer.cancel();
                                            undoTimer = null;
                                        }
                                        // The restored row carries only the name; the next reload
                                        // rebuilds it with its timestamp.
                                        ListEntry entry = new ListEntry();
                                        entry.name = geriyukle;
                                        backupEntries.add(index, entry);
                                        adapter.updateItems(backupEntries);

                                        if (backupEntries.size() == 0) {
                                            textYedek.setVisibility(View.VISIBLE);
                                            imageView.setVisibility(View.VISIBLE);
                                        } else {
                                            textYedek.setVisibility(View.GONE);
                                            imageView.setVisibility(View.GONE);
                                        }
                                    });

                                    snackbar.show();
                                    undoTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Undo cancels this timer before it fires, so reaching
                                            // here means the delete stands. Only this task's own
                                            // timer is cleared from the shared field.
                                            dosya.delete();
                                            timer.cancel();
                                            if (undoTimer == timer) {
                                                undoTimer = null;
                                            }

                                        }
                                    }, 3000);

                                    // The row is removed right after the timer is scheduled, so
                                    // the list already looks final while undo is still possible.
                                    if (backupEntries != null && adapter != null) {
                                        backupEntries.remove(index);
                                        adapter.updateItems(backupEntries);

                                        if (backupEntries.size() == 0) {
                                            textYedek.setVisibility(View.VISIBLE);
                                            imageView.setVisibility(View.VISIBLE);
                                        } else {
                                            textYedek.setVisibility(View.GONE);
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            });
                            builder3.create().show();
                            break;
                        }
                    }
                });

                builder.setNegativeButton(backupActivity.getResources().getString(R.string.kapat), (dialogInterface, which) -> dialogInterface.dismiss());
                create.show();
            });
        }

        @Override
        public File[] doInBackground(Object... objects) {
            // mkdirs makes sure the folder exists before listing; listFiles returns null when it
            // cannot list, which onPostExecute checks for.
            dir.mkdirs();
            File[] files = dir.listFiles();
            return files;
        }
    }

    @Override
    public void onResume() {
        // Request code 0 is the one onRequestPermissionsResult handles. The list reload below
        // starts without waiting for the answer.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
        new LoadBackupsTask().execute();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes even when the reminder fragment is on the back stack, rather than popping it
        // first.
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Averages each channel and returns an opaque color; #3E50B4 with #222222 gives rgb(48, 57,
     * 107), and with white gives rgb(158, 167, 217).
     */
    private static int blendColors(int color1, int color2) {
        return Color.rgb((Color.red(color1) + Color.red(color2)) / 2, (Color.green(color1) + Color.green(color2)) / 2, (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public void handleBack() {
        // Called by the switch listener and by ReminderFragment's save button. With no fragment
        // showing it closes the screen; otherwise super.onBackPressed pops the reminder fragment.
        if (((BackupActivity) appContext).getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ((BackupActivity) appContext).finish();
            ((BackupActivity) appContext).overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-arms the reminders stored in the restored database: those of the notes first, then, only
     * if that succeeds, those of the calendar notes. Every ending path, whether success or error,
     * closes the database exactly once.
     */
    public final void syncBackup(final Context context) {
        final NoteDatabase session = new NoteDatabase(context);
        session.openDatabase();
        session.scheduleNoteAlarms(context, new TextCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Calendar reminders are nested inside the first success so both run on the same
                // open session, one after the other.
                session.scheduleCalendarAlarms(context, new TextCallback<String>() {
                    @Override
                    public void onSuccess(String secondResult) {
                        session.closeDatabase();
                    }

                    @Override
                    public void onFailure(String secondError) {
                        session.closeDatabase();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                session.closeDatabase();
            }
        });
    }

    /**
     * Lets the user pick the daily backup time and period. It reads only the activity's static
     * fields and the shared preferences, presets the picker from "al_hour" and "al_minute", and on
     * save schedules alarm 111000 and writes the choices back.
     */
    public static final class ReminderFragment extends Fragment {

        Context context;
        SharedPreferences sp;

        Spinner spinner1;

        TimePicker timePicker;
        TextView button1, button2;

        int al_hour;
        int al_minute;

        /**
         * Parallel resource arrays: the same spinner index gives the label in string and the
         * period in integer.
         */
        int[] integer;
        String[] string;

        /**
         * The current spinner choice; value is saved under "period" and secili is shown in the
         * confirmation snackbar.
         */
        int value;
        String secili;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.otoysdsdsek, container, false);
            context = getActivity();
            sp = context.getSharedPreferences(getString(R.string.pref), 0);

            string = context.getResources().getStringArray(R.array.period_string);
            integer = context.getResources().getIntArray(R.array.period_integer);

            al_hour = sp.getInt("al_hour", 0);
            al_minute = sp.getInt("al_minute", 0);

            timePicker = v.findViewById(R.id.timePicker);
            spinner1 = v.findViewById(R.id.spinner1);

            button2 = v.findViewById(R.id.button2);
            button1 = v.findViewById(R.id.button1);

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
            drawable.addState(new int[]{}, new ColorDrawable(darkColor));

            StateListDrawable drawable2 = new StateListDrawable();
            drawable2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
            drawable2.addState(new int[]{}, new ColorDrawable(darkColor));

            ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.spinsdsdstem_black, string);
            arrayAdapter.setDropDownViewResource(R.layout.spinsdsdstem_black);
            spinner1.setAdapter(arrayAdapter);

            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedValue,
                                           long arg3) {

                    value = integer[selectedValue];
                    secili = string[selectedValue];

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            button1.setTypeface(fontTypeface);
            button1.setBackgroundDrawable(drawable);
            button1.setTextColor(Color.WHITE);
            // Unchecking switch1 runs the activity's listener, which closes this fragment and, if
            // auto backup was on, turns it off.
            button1.setOnClickListener(view -> switch1.setChecked(false));

            button2.setTypeface(fontTypeface);
            button2.setBackgroundDrawable(drawable2);
            button2.setTextColor(Color.WHITE);

            button2.setOnClickListener(view -> {

                // The picker is in 24-hour mode, so hours run from 0 to 23; a single digit is
                // padded, so 7 becomes "07".
                String selected_hour = String.valueOf(timePicker.getCurrentHour());
                String selected_minute = String.valueOf(timePicker.getCurrentMinute());

                if (selected_hour.length() == 1) {
                    selected_hour = "0" + selected_hour;
                }

                if (selected_minute.length() == 1) {
                    selected_minute = "0" + selected_minute;
                }

                // The alarm is set for today at the chosen hour and minute; seconds and
                // milliseconds are kept from the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(selected_hour));
                calendar.set(Calendar.MINUTE, Integer.valueOf(selected_minute));

                // Cancelling the same id first leaves only one auto-backup alarm.
                new CalendarAlarmScheduler(context).cancelAlarm(Long.valueOf("111000"));
                new CalendarAlarmScheduler(context).scheduleAlarm(Long.valueOf("111000"), calendar);
                String val = getString(R.string.otomatikbaslat) + " (" + selected_hour + ":" + selected_minute + ") - " + secili;
                Snackbar.make(coordinatorLayout, val, Snackbar.LENGTH_LONG).show();

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("otoyedek", true);
                editor.putInt("al_hour", Integer.valueOf(selected_hour));
                editor.putInt("al_minute", Integer.valueOf(selected_minute));
                // Read back in onCreate as seconds for the expiry check.
                editor.putInt("period", value);
                editor.commit();

                ((BackupActivity) context).handleBack();

                // The static flag is set so that a later uncheck of switch1 runs the disable path.
                autoBackupEnabled = true;
            });

            // 24-hour mode, preset from the saved time; 0:00 is used when nothing has been saved.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(al_hour);
            timePicker.setCurrentMinute(al_minute);
            return v;
        }
    }
}
