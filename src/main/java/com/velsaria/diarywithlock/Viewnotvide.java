/*
 * Shows one video note (title, body, dates, lock overlay, video thumbnail and, in section 1, a
 * saved location) and runs toolbar actions that move the row between the three collections this
 * code picks by section: 1 reads getNoteCursor, 2 reads getArchiveCursor and 3 reads
 * getDeletedCursor. onCreate reads theme preferences and intent extras, renames the key fields for
 * sections 2 and 3, and colors the views. onResume checks storage permission and then starts
 * NoteLoadTask, which queries the row off the main thread and fills both the views and the note
 * fields on the main thread. The click handlers read those note fields (title, body, lock, dates,
 * colors, video name), so every action uses whatever the last load stored. Each move or delete
 * does its database work in an AsyncTask and then finishes the activity.
 */
package com.velsaria.diarywithlock;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.alcreate.LinkifyHelper;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerDialog;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerListener;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.mencretemore.FoChan;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.All_ReinderSerce;
import com.velsaria.diarywithlock.widgecretemore.Apwidget;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so the seven toolbar buttons (edit, share, alarm, archive,
 * trash, folder, speak) share one onClick that switches on the view id. The fab, the info button,
 * the lock buttons and the location row get their own anonymous listeners instead.
 */
public class Viewnotvide extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static, so the last parsed edit date outlives this instance and is reachable from other
     * classes; the load task sets it only when the section is not 3.
     */
    public static Date editDateValue;
    /**
     * Static parse result of the deletion timestamp; the load task sets it only in section 3.
     */
    public static Date deletionDate;
    /**
     * Replaced on every speak press, after the previous engine is stopped and shut down; onDestroy
     * shuts down the last one.
     */
    public TextToSpeech tts;
    /**
     * Video path from the intent extras under videoKey. The move actions store this value and the
     * edit button checks it, while the thumbnail and the trash actions use videoName from the
     * database row instead.
     */
    public String videoPath;
    public TextView titleText;
    public TextView noteText;
    public TextView timeAgoText;
    /**
     * Row id from the extras. getLong yields 0 when the extra is missing, and 0 makes onResume
     * finish with a not-found toast instead of loading.
     */
    public long noteId;
    /**
     * colorKey and textColorKey are read from the extras before the section switch, so those two
     * reads use the note_ names; the switch then renames them for the cursor lookups of sections 2
     * and 3.
     */
    public String colorKey = "note_color";
    public String textColorKey = "note_textcolor";
    /**
     * The defaults here serve section 1; sections 2 and 3 overwrite most of them in onCreate.
     * Afterwards the same strings act both as intent extra keys and as cursor column names.
     * alarmKey, folderKey and deleteKey are never renamed: the first two are read only in section
     * 1 and deleteKey only in section 3.
     */
    String colorNameKey = "renk";
    String noteKey = "note";
    String alarmKey = "alarm";
    String deleteKey = "delete_silme";
    String editKey = "duzen";
    String folderKey = "folderid";
    String lockKey = "kilit";
    String rowIdKey = "row_id";
    String dateKey = "tarih";
    String titleKey = "title";
    String videoKey = "video";
    Mytextviesd cancelButton;
    Mytextviesd okButton;
    Mytextviesd forgetButton;
    LinearLayout passwordLayout;
    Mytextviesd addressText;
    /**
     * Comes from the default preferences; only the exact string Wallpaper can put the wallpaper
     * image behind the note, and any other value uses lightColor.
     */
    String backgroundMode;
    /**
     * lightColor and darkColor are accentColor averaged with white and with #222222 by
     * blendColors. They are recomputed each time a note color replaces accentColor.
     */
    int lightColor;
    int darkColor;
    int textColor;
    /**
     * App widget id from the extras, or looked up from the database in section 1 when the extra is
     * 0. 0 means no widget, and then refreshWidget does nothing.
     */
    int widgetId;
    String wallpaperName;
    /**
     * Taken from the bolum extra. Only 1, 2 and 3 set noteId; any other value leaves noteId at 0,
     * so onResume finishes with the not-found toast.
     */
    int section;
    String createdDate;
    /**
     * Read from the lock column. A single space means unlocked; any other value is the exact text
     * the password field must match.
     */
    String lockState;
    LinearLayout locationLayout;
    /**
     * Alarm string in yyyy-MM-dd HH:mm:ss form, read only in section 1. It is passed to the alarm
     * screen and listed in the info dialog.
     */
    String alarmTime;
    String noteTitle;
    /**
     * Folder id as a string. null, empty or the literal text null all mean no folder. The folder
     * picker callback updates it.
     */
    String folderId;
    SharedPreferences defaultPrefs;
    Typeface typeface;
    /**
     * Listed in the info dialog. It stays - unless the info button finds the video file under
     * DailyNotes/Media.
     */
    String fileLocation = "-";
    String folderName;
    String searchText;
    String noteBody;
    String videoName;
    EditText passwordField;
    String editDate;
    TextView dayNumber;
    TextView dayName;
    TextView monthYearText;
    TextView timeText;
    LinearLayout toolbarLayout;
    FloatingActionButton fabButton;
    FrameLayout rootLayout;
    TextView alarmTextView;
    ImageView alarmImage;
    String fontPath;
    int textSize;
    ImageView playButton;
    ImageView videoImage;
    ScrollView scrollView;
    /**
     * Shared yyyy-MM-dd HH:mm:ss parser for the alarm, edit and deletion strings. SimpleDateFormat
     * is not thread-safe, and here it is used only from main-thread callbacks.
     */
    SimpleDateFormat dateFormat;
    int screenWidth;
    /**
     * 0 means the note has no color of its own. A nonzero value replaces accentColor and its
     * derived colors, first from the extras and then again from the loaded row.
     */
    int noteColor = 0;
    int noteTextColor = 0;
    View shareButton;
    View folderButton;
    View archiveButton;
    View trashButton;
    int accentColor;
    ImageView archiveImage;
    ImageView folderImage;
    TextView archiveText;
    View infoButton;
    /**
     * View counter copied from the row and incremented once per section 1 load before it is
     * written back.
     */
    int readCount = 0;
    View editButton;
    View speakButton;
    View alarmButton;

    /**
     * Runs in a fixed order: global theme preferences, then extras that may override the colors,
     * then per-section keys and button visibility, then view styling and the background. No note
     * content is shown here; NoteLoadTask fills it in from onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vi_no_vid);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full display width in pixels. The thumbnail below takes its height from this width.
        screenWidth = displaymetrics.widthPixels;
        SharedPreferences ePreferences = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        rootLayout = (FrameLayout) findViewById(R.id.viewnoteframe);
        passwordLayout = (LinearLayout) findViewById(R.id.transparanlayout);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed
        // instead of reaching the note underneath.
        passwordLayout.setOnClickListener(null);
        editButton = findViewById(R.id.one_edit);
        shareButton = findViewById(R.id.one_share);
        alarmButton = findViewById(R.id.one_alarm);
        archiveButton = findViewById(R.id.one_archive);
        trashButton = findViewById(R.id.one_trash);
        folderButton = findViewById(R.id.one_folder);
        infoButton = findViewById(R.id.one_info);
        speakButton = findViewById(R.id.one_speake);
        archiveText = (TextView) findViewById(R.id.archivetext);
        archiveImage = (ImageView) findViewById(R.id.archiveimage);
        folderImage = (ImageView) findViewById(R.id.imagefolder);
        alarmImage = (ImageView) findViewById(R.id.Imagealarmm);
        alarmTextView = (TextView) findViewById(R.id.Textalarmm);
        dayNumber = (TextView) findViewById(R.id.textdayint);
        dayName = (TextView) findViewById(R.id.textdaystring);
        monthYearText = (TextView) findViewById(R.id.textmonthyear);
        timeText = (TextView) findViewById(R.id.texttime);
        forgetButton = (Mytextviesd) findViewById(R.id.button_forget);
        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        addressText = (Mytextviesd) findViewById(R.id.addrestext);
        // Global theme values from the app's private preferences. A nonzero note color or text
        // color in the extras replaces them a few lines below.
        accentColor = ePreferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = ePreferences.getInt("textcolor", Color.BLACK);
        wallpaperName = ePreferences.getString("notbackwall", "");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(Viewnotvide.this);
        backgroundMode = defaultPrefs.getString("notbaclist", "Color");

        // Each RGB channel is averaged. With the default #3E50B4 = (62,80,180): darkening with
        // (34,34,34) gives (48,57,107), and lightening with (255,255,255) gives (158,167,217).
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        fontPath = ePreferences.getString("font", "roboto/Roboto-Regular.ttf");

        textSize = ePreferences.getInt("size", 19);
        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        dayNumber.setTypeface(typeface);
        dayName.setTypeface(typeface);
        monthYearText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        // Pattern shared by every stored timestamp this screen parses; the load task also formats
        // "now" with it so both sides have whole-second precision.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


        Bundle extras = getIntent().getExtras();
        section = extras.getInt("bolum");
        noteColor = extras.getInt(this.colorKey);
        noteTextColor = extras.getInt(this.textColorKey);
        searchText = extras.getString("search_str");
        // A nonzero per-note text color from the caller wins over the preference. The load task
        // checks the row value again later.
        if (noteTextColor != 0) {
            textColor = noteTextColor;
        }
        // A per-note color replaces the accent, and both derived shades are recomputed from it so
        // the status bar, toolbar and background all follow the note.
        if (noteColor != 0) {
            accentColor = noteColor;
            darkColor = blendColors(accentColor, Color.parseColor("#222222"));
            lightColor = blendColors(accentColor, Color.WHITE);
        }

        // Status and navigation bar colors can only be set from API 21 on, so older devices keep
        // the theme defaults.
        if (Build.VERSION.SDK_INT >= 21) {
            // StatusBar rengi
            getWindow().setStatusBarColor(darkColor);
            //  NavigationBar rengi Lollipop ve üzeri sürümlerde
            getWindow().setNavigationBarColor(accentColor);
        }
        alarmTextView.setTypeface(typeface);
        alarmTextView.setTextColor(textColor);
        // Section 1 reads the row id and video under the default keys and shows the folder and
        // info buttons, which stay hidden in the other sections.
        if (section == 1) {
            this.noteId = extras.getLong(this.rowIdKey);
            this.videoPath = extras.getString(this.videoKey);
            widgetId = extras.getInt("appWidgetId");
            // When the caller passed no widget id, the database is asked which widget shows this
            // note. Both callbacks close the connection opened here, so it is not reused
            // afterwards.
            if (widgetId == 0) {
                final NoteDatabase db = new NoteDatabase(this);
                db.openDatabase();
                widgetId = db.getWidgetAppId((int) noteId, new TextCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        db.closeDatabase();
                    }

                    @Override
                    public void onFailure(String error) {
                        db.closeDatabase();
                    }
                });
            }
            folderButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        } else if (section == 2) {

            // Archive rows use different column names and _id as the row key. The renamed fields
            // must be set before the extras below are read, because they double as extra keys.
            this.titleKey = "archive_title";
            this.noteKey = "archive_note";
            this.lockKey = "archive_kilit";
            this.editKey = "archive_duzen";
            this.colorNameKey = "archive_renk";
            this.rowIdKey = "_id";
            this.dateKey = "archive_tarih";
            this.videoKey = "archive_video";
            this.colorKey = "archive_color";
            this.textColorKey = "archive_textcolor";

            this.noteId = extras.getLong(this.rowIdKey);
            this.videoPath = extras.getString(this.videoKey);
            // Archived notes get no alarm button, and the archive button is relabelled as
            // unarchive; onClick uses section to run the matching action.
            alarmButton.setVisibility(View.GONE);
            archiveImage.setImageResource(R.drawable.ic_unarchive_white_48dp);
            archiveText.setText(getResources().getString(R.string.arsivcikar));

        } else if (section == 3) {

            // Deleted rows use their own column names. The section 3 branches of onClick read the
            // same renamed fields.
            this.titleKey = "delete_title";
            this.noteKey = "delete_note";
            this.lockKey = "delete_kilit";
            this.editKey = "delete_duzen";
            this.colorNameKey = "delete_renk";
            this.rowIdKey = "_id";
            this.dateKey = "delete_tarih";
            this.videoKey = "delete_video";
            this.colorKey = "delete_color";
            this.textColorKey = "delete_textcolor";

            this.noteId = extras.getLong(this.rowIdKey);
            this.videoPath = extras.getString(this.videoKey);
            // Deleted notes cannot be edited, shared or given an alarm; the archive button turns
            // into restore.
            editButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            alarmButton.setVisibility(View.GONE);
            archiveImage.setImageResource(R.drawable.ic_undo_white_48dp);
            archiveText.setText(getResources().getString(R.string.geriyukle));
        }

        videoImage = (ImageView) findViewById(R.id.myvideoimage);
        playButton = (ImageView) findViewById(R.id.imageplay);
        // The thumbnail is 16:9 at full width, for example 1080 px wide gives (9/16)*1080 = 607.5,
        // truncated to 607 px high.
        videoImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) ((9.0f / 16.0f) * screenWidth)));
        // Tints the alarm icon with the text color by setting both the multiply and the add
        // factors of the lighting filter to it.
        ColorFilter filter = new LightingColorFilter(textColor, textColor);
        alarmImage.setColorFilter(filter);

        titleText = (TextView) findViewById(R.id.TitleText);
        noteText = (TextView) findViewById(R.id.NoteText);
        titleText.setTypeface(typeface);
        titleText.setTextColor(textColor);
        // The title is drawn two units larger than the body text size from the preferences
        // (default 19, so 21).
        titleText.setTextSize(textSize + 2);
        noteText.setTypeface(typeface);
        noteText.setTextColor(textColor);
        noteText.setTextSize(textSize);
        timeAgoText = (TextView) findViewById(R.id.textView1);
        timeAgoText.setTypeface(typeface);
        timeAgoText.setTextColor(textColor);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        okButton = (Mytextviesd) findViewById(R.id.MyTextTamam);
        okButton.setBackgroundColor(accentColor);
        cancelButton = (Mytextviesd) findViewById(R.id.MyTextVazgec);
        cancelButton.setBackgroundColor(accentColor);
        passwordField = (EditText) findViewById(R.id.editText1);
        // Input type 2 is the numeric input class, so a number pad appears; the transformation
        // method masks the typed digits.
        passwordField.setInputType(2);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        okButton.setText(getString(R.string.tamam));
        cancelButton.setText(getString(R.string.cik));
        passwordField.setHint(R.string.sifreonayla);
        // Touching the note body hides an open toolbar. Returning false lets the TextView still
        // scroll and handle link taps. toolbarLayout is assigned a few lines later, but touches
        // can only arrive after onCreate has returned.
        noteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                return false;
            }
        });
        toolbarLayout = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        fabButton = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        // The fab toggles the toolbar: hidden opens it with the down icon, visible closes it
        // again.
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarLayout.getVisibility() == View.GONE)
                    setToolbarPosition("top");
                else setToolbarPosition("bottom");
            }
        });
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        archiveButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        toolbarLayout.setBackgroundColor(accentColor);
        fabButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        // Opening the note stops the reminder service's ringtone if it is still playing.
        if (All_ReinderSerce.ringtone != null && All_ReinderSerce.ringtone.isPlaying()) {
            All_ReinderSerce.ringtone.stop();
        }

        // The wallpaper is used only when the mode is Wallpaper, a file name is set and the note
        // has no color of its own. Every other case, including a missing file, paints lightColor.
        // The same drawable also backs the lock overlay, so it looks the same as the page behind
        // it.
        if (backgroundMode != null && backgroundMode.equals("Wallpaper")) {
            if (wallpaperName == null || wallpaperName.isEmpty()) {
                rootLayout.setBackgroundColor(lightColor);
                passwordLayout.setBackgroundColor(lightColor);

            } else if (noteColor == 0) {
                File src = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (src.exists()) {
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapLoader.decodeSampled(src);
                        BitmapDrawable backgroundImage = new BitmapDrawable(bitmap);
                        rootLayout.setBackgroundDrawable(backgroundImage);
                        passwordLayout.setBackgroundDrawable(backgroundImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    rootLayout.setBackgroundColor(lightColor);
                    passwordLayout.setBackgroundColor(lightColor);
                }
            } else {
                rootLayout.setBackgroundColor(lightColor);
                passwordLayout.setBackgroundColor(lightColor);
            }
        } else {
            rootLayout.setBackgroundColor(lightColor);
            passwordLayout.setBackgroundColor(lightColor);
        }
    }

    /**
     * Reloads the note on every resume, so changes made on the edit, alarm or folder screens show
     * up when the user comes back. Without storage permission it asks for it with request code 0,
     * which onRequestPermissionsResult handles.
     */
    @Override
    public void onResume() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            if (noteId != 0) {
                NoteLoadTask noteLoadTask = new NoteLoadTask();
                noteLoadTask.execute(new Long[]{noteId});
            } else {
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
            }
        }

        super.onResume();
    }

    /**
     * A denied or cancelled request shows a toast and closes the screen. The granted branch is
     * empty because onResume runs again once the permission dialog closes, and that run starts the
     * load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }
                return;
            }

        }

    }

    /**
     * Only when a widget id is known: redraws that widget and returns the id as an OK result to
     * whoever started this screen. The archive and trash actions call it before finishing.
     */
    public final void refreshWidget() {
        if (widgetId != 0) {
            Apwidget widgetProvider = new Apwidget();
            widgetProvider.updateWidget(Viewnotvide.this, AppWidgetManager.getInstance(Viewnotvide.this), widgetId);
            Intent result = new Intent();
            result.putExtra("appWidgetId", widgetId);
            setResult(RESULT_OK, result);
        }
    }


    /**
     * Resolves a content Uri to a file path through its MediaStore DATA column, picked by type
     * IMAGE, VIDEO or AUDIO (case-insensitive). A null cursor falls back to the Uri's own path, an
     * unknown type reads column 0, and any exception returns null.
     */
    public static String getRealPathFromUri(final Context context, final Uri contentUri, String type) {
        String path = null;
        try {

            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                path = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int index = 0;
                if (type.equalsIgnoreCase("IMAGE")) {
                    index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                } else if (type.equalsIgnoreCase("VIDEO")) {
                    index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                } else if (type.equalsIgnoreCase("AUDIO")) {
                    index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                }
                path = cursor.getString(index);
                cursor.close();
            }

        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    /**
     * Finishes with the same slide-out animation as the other exit paths before handing over to
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Raw AsyncTask whose only argument is the row id. doInBackground opens the database and
     * returns the cursor for the current section, or null for any other section. onPostExecute
     * reads it on the main thread, then closes both the cursor and the database.
     */
    final class NoteLoadTask extends AsyncTask {
        NoteDatabase db = new NoteDatabase(Viewnotvide.this);

        @Override
        protected Object doInBackground(Object[] params) {
            Long[] args = (Long[]) params;
            Cursor cursor;
            // Opened here but closed only in onPostExecute, because the returned cursor must stay
            // readable until the main thread has read it.
            db.openDatabase();

            if (section == 1) {
                cursor = db.getNoteCursor(args[0]);
            } else if (section == 2) {
                cursor = db.getArchiveCursor(args[0]);
            } else if (section == 3) {
                cursor = db.getDeletedCursor(args[0]);
            } else {
                cursor = null;
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Object result) {
            Cursor cursor = (Cursor) result;
            super.onPostExecute(cursor);
            if (cursor != null) {

                // Column indexes come from the key fields, so sections 2 and 3 read their renamed
                // columns through the same code path.
                cursor.moveToFirst();
                int colTitle = cursor.getColumnIndex(titleKey);
                int colBody = cursor.getColumnIndex(noteKey);
                int colLock = cursor.getColumnIndex(lockKey);
                int colVideo = cursor.getColumnIndex(videoKey);
                int colEdit = cursor.getColumnIndex(editKey);
                int colCreated = cursor.getColumnIndex(dateKey);
                int colColorRes = cursor.getColumnIndex(colorKey);
                int colTextColorRes = cursor.getColumnIndex(textColorKey);
                lockState = cursor.getString(colLock);
                videoName = cursor.getString(colVideo);
                editDate = cursor.getString(colEdit);
                noteBody = cursor.getString(colBody);
                noteTitle = cursor.getString(colTitle);
                createdDate = cursor.getString(colCreated);

                // The stored row colors override those from the extras. An IllegalStateException
                // from these reads or the restyling is swallowed so the rest of the load still
                // runs.
                try {
                    noteColor = cursor.getInt(colColorRes);
                    noteTextColor = cursor.getInt(colTextColorRes);
                    // Restyles the text views and the alarm icon only when the row's text color is
                    // nonzero and differs from the one already applied.
                    if (noteTextColor != 0 && textColor != noteTextColor) {
                        textColor = noteTextColor;
                        titleText.setTextColor(textColor);
                        timeAgoText.setTextColor(textColor);
                        ColorFilter filter = new LightingColorFilter(textColor, textColor);
                        alarmImage.setColorFilter(filter);
                        noteText.setTextColor(textColor);
                        alarmTextView.setTextColor(textColor);
                    }

                    // A row color different from the current accent redoes every accent-dependent
                    // style from onCreate: buttons, toolbar, fab, system bars and the background.
                    if (noteColor != 0) {
                        if (noteColor != accentColor) {
                            accentColor = noteColor;
                            darkColor = blendColors(accentColor, Color.parseColor("#222222"));
                            lightColor = blendColors(accentColor, Color.WHITE);
                            okButton.setBackgroundColor(accentColor);
                            cancelButton.setBackgroundColor(accentColor);
                            toolbarLayout.setBackgroundColor(accentColor);
                            fabButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                            if (Build.VERSION.SDK_INT >= 21) {
                                // StatusBar rengi
                                getWindow().setStatusBarColor(darkColor);
                                //  NavigationBar rengi Lollipop ve üzeri sürümlerde
                                getWindow().setNavigationBarColor(accentColor);
                            }
                            // Same background choice as in onCreate. Inside this branch noteColor
                            // is nonzero, so every case ends with lightColor.
                            if (backgroundMode != null && backgroundMode.equals("Wallpaper")) {
                                if (wallpaperName == null || wallpaperName.isEmpty()) {
                                    rootLayout.setBackgroundColor(lightColor);
                                    passwordLayout.setBackgroundColor(lightColor);
                                } else if (noteColor == 0) {
                                    File src = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                                    if (src.exists()) {
                                        Bitmap bitmap;
                                        try {
                                            bitmap = BitmapLoader.decodeSampled(src);
                                            BitmapDrawable backgroundImage = new BitmapDrawable(bitmap);
                                            rootLayout.setBackgroundDrawable(backgroundImage);
                                            passwordLayout.setBackgroundDrawable(backgroundImage);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        rootLayout.setBackgroundColor(lightColor);
                                        passwordLayout.setBackgroundColor(lightColor);
                                    }
                                } else {
                                    rootLayout.setBackgroundColor(lightColor);
                                    passwordLayout.setBackgroundColor(lightColor);
                                }
                            } else {
                                rootLayout.setBackgroundColor(lightColor);
                                passwordLayout.setBackgroundColor(lightColor);
                            }
                        }
                    }
                } catch (IllegalStateException exp) {
                    exp.getMessage();
                }


                // A single space marks the note as unlocked and hides the overlay. Any other
                // value, null included, shows the overlay and the password field. The forget
                // button passes lockState and the title to EmailReminder.
                if (lockState != null && lockState.equals(" ")) {
                    passwordLayout.setVisibility(View.GONE);
                    passwordField.setVisibility(View.GONE);
                } else {
                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordField.setVisibility(View.VISIBLE);
                    forgetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmailReminder.showPasswordReminder(Viewnotvide.this, lockState, noteTitle);
                        }
                    });
                }
                // Section 1 also reads the alarm, the folder and the view count; these columns are
                // not read for archived or deleted rows.
                if (section == 1) {

                    int colAlarm = cursor.getColumnIndex(alarmKey);
                    int colFolder = cursor.getColumnIndex(folderKey);
                    alarmTime = cursor.getString(colAlarm);
                    folderId = cursor.getString(colFolder);
                    // Each section 1 load adds one view and stores the new count, so every resume
                    // counts again; the value is what the info dialog shows.
                    int colRead = cursor.getColumnIndex("okuma");
                    readCount = cursor.getInt(colRead);
                    readCount++;
                    db.setNoteRead(noteId, readCount);
                    // The alarm is shown only when it still lies in the future. The label is its
                    // first 16 characters, which drops the seconds: yyyy-MM-dd HH:mm:ss becomes
                    // yyyy-MM-dd HH:mm.
                    if (alarmTime != null && !alarmTime.equals("")) {
                        String displayDate = alarmTime.substring(0, Math.min(alarmTime.length(), 16));
                        try {
                            // Formatting and parsing now again cuts it to whole seconds, so it
                            // compares at the same precision as the stored alarm string.
                            long mNow = dateFormat.parse(dateFormat.format(new Date())).getTime();

                            if (mNow < dateFormat.parse(alarmTime).getTime()) {
                                alarmImage.setVisibility(View.VISIBLE);
                                alarmTextView.setText(displayDate);
                            } else {
                                alarmImage.setVisibility(View.GONE);
                                alarmTextView.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        alarmImage.setVisibility(View.GONE);
                        alarmTextView.setText("");
                    }

                    // Without a folder the icon is hidden. Otherwise the database supplies a
                    // drawable resource id; 0 leaves the icon as it is, and a resource that does
                    // not decode to a bitmap shows the error icon.
                    if (folderId == null || folderId.isEmpty() || folderId.equals("null")) {
                        folderImage.setVisibility(View.GONE);
                    } else {

                        int folderIcon = db.getFolderIcon(folderId);
                        if (folderIcon != 0) {
                            folderImage.setVisibility(View.VISIBLE);

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), folderIcon);
                            if (bitmap != null) {
                                folderImage.setImageBitmap(bitmap);
                            } else {
                                folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                            }
                        }
                    }
                    // The info button closes the toolbar and then builds the detail list from the
                    // fields this load filled, plus a folder name and a file location worked out
                    // at tap time.
                    infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (toolbarLayout != null) {
                                if (toolbarLayout.getVisibility() == View.VISIBLE)
                                    setToolbarPosition("bottom");
                            }
                            if (folderId == null || folderId.isEmpty() || folderId.equals("null")) {
                                folderName = "-";
                            } else {
                                // A fresh connection just for the folder name lookup; both
                                // callbacks close it.
                                final NoteDatabase db = new NoteDatabase(Viewnotvide.this);
                                db.openDatabase();

                                folderName = db.getFolderName(folderId, new TextCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        db.closeDatabase();
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        db.closeDatabase();
                                    }
                                });


                            }
                            // The file location is set only for a real video name whose file
                            // exists under DailyNotes/Media. A missing file resets it to -.
                            if (videoName != null) {
                                if (!videoName.isEmpty()) {
                                    if (!videoName.equals("null")) {
                                        File src = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                                        if (src.exists()) {
                                            fileLocation = src.getParent() + "/" + src.getName();
                                        } else {
                                            fileLocation = "-";
                                        }

                                    }
                                }
                            }
                            String uygtarih = getResources().getString(R.string.olusturmatarihi);
                            String gotarih = getResources().getString(R.string.duzenlemetarihi);
                            String okunmasayi = getResources().getString(R.string.goruntulemesayisi);
                            String sonhat = getResources().getString(R.string.sonhatirlatma);
                            String kuralsorgu = getResources().getString(R.string.hangikalsor);
                            String dosyakon = getResources().getString(R.string.dosyakonum);
                            // Labels and values are matched by position, so both arrays must keep
                            // the same order and length of six.
                            ListDialog.showDetailList(Viewnotvide.this,
                                    new String[]{uygtarih, gotarih, okunmasayi, sonhat,
                                            kuralsorgu, dosyakon},
                                    new String[]{createdDate,
                                            editDate, String.valueOf(readCount), alarmTime,
                                            folderName, fileLocation});

                        }
                    });


                }

                // Deleted notes show how long ago they were deleted, read from deleteKey. The
                // other sections show how long ago they were edited, from editDate.
                if (section == 3) {
                    int colLastEdit = cursor.getColumnIndex(deleteKey);
                    try {
                        String lastDate = cursor.getString(colLastEdit);
                        if (lastDate != null && !lastDate.equals("")) {
                            deletionDate = dateFormat.parse(cursor.getString(colLastEdit));
                            long time = deletionDate.getTime();
                            // values given in seconds are scaled to milliseconds
                            if (time < 1000000000000L) {
                                time *= 1000L;
                            }
                            Date now = new Date();
                            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // The current time is formatted and parsed back to drop the
                            // milliseconds, matching the precision of the stored string.
                            long nowTime = nowFormat.parse(nowFormat.format(now)).getTime();
                            String timeAgo;
                            // Future or non-positive times set null, which leaves the label empty.
                            // Example: a diff of 300000 ms is below 3000000, so it shows
                            // 300000/60000 = 5 minutes; 10800000 ms is below 86400000, so it shows
                            // 3 hours.
                            if (time <= nowTime && time > 0L) {
                                long diff = nowTime - time;
                                if (diff < 60000L) {
                                    timeAgo = getString(R.string.simdisilindi);
                                } else if (diff < 120000L) {
                                    timeAgo = getString(R.string.birdksil);
                                } else if (diff < 3000000L) {
                                    timeAgo = diff / 60000L + getString(R.string.dkoncesil);
                                } else if (diff < 5400000L) {
                                    timeAgo = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    timeAgo = diff / 3600000L + getString(R.string.saatoncesil);
                                } else if (diff < 172800000L) {
                                    timeAgo = getString(R.string.dunsil);
                                } else {
                                    timeAgo = diff / 86400000L + getString(R.string.gunoncesil);
                                }
                            } else {
                                timeAgo = null;
                            }
                            timeAgoText.setText(timeAgo);
                        } else {
                            timeAgoText.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (editDate != null && !editDate.equals("")) {
                            editDateValue = dateFormat.parse(editDate);
                            long time = editDateValue.getTime();
                            // values given in seconds are scaled to milliseconds
                            if (time < 1000000000000L) {
                                time *= 1000L;
                            }
                            Date now = new Date();
                            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            long nowTime = nowFormat.parse(nowFormat.format(now)).getTime();
                            String timeAgo;
                            // Same scale as the deletion text, but with edit wording. The gaps
                            // between the bands fall to the single-unit strings: for example
                            // 4200000 ms (70 minutes) is past 3000000 but below 5400000, so it
                            // shows the one-hour text.
                            if (time <= nowTime && time > 0L) {
                                long diff = nowTime - time;
                                if (diff < 60000L) {
                                    timeAgo = getString(R.string.simdiduzenlendi);
                                } else if (diff < 120000L) {
                                    timeAgo = getString(R.string.birdkonce);
                                } else if (diff < 3000000L) {
                                    timeAgo = diff / 60000L + " " + getString(R.string.dakikaonce);
                                } else if (diff < 5400000L) {
                                    timeAgo = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    timeAgo = diff / 3600000L + " " + getString(R.string.saatonce);
                                } else if (diff < 172800000L) {
                                    timeAgo = getString(R.string.dunduzenlendi);
                                } else {
                                    timeAgo = diff / 86400000L + " " + getString(R.string.gunonce);
                                }
                            } else {
                                timeAgo = null;
                            }
                            timeAgoText.setText(timeAgo);
                        } else {
                            timeAgoText.setText("");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Leaving from the lock overlay closes the whole screen, so a locked note can't be
                // read without the password.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                    }
                });
                // The fade-out animation is loaded once and reused by every successful unlock.
                final Animation mAnimation = AnimationUtils.loadAnimation(Viewnotvide.this, R.anim.fadeoufdfdt);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Plain string comparison with the stored lock value. On a match the
                        // keyboard is hidden and the overlay fades out and is removed; on a
                        // mismatch it stays visible with an error toast.
                        if (passwordField.getText().toString().equals(lockState)) {

                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(okButton.getApplicationWindowToken(), 0);
                            passwordLayout.startAnimation(mAnimation);
                            passwordLayout.setVisibility(View.GONE);
                        } else {

                            passwordLayout.setVisibility(View.VISIBLE);

                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                        }
                    }
                });


                // The day, weekday, month and year, and the time labels come from the creation
                // date. A null date leaves the Calendar at the current time and sets createdDate
                // to an empty string for the info dialog. A ParseException skips all four labels.
                try {
                    Calendar created = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
                    if (createdDate != null) {
                        created.setTime(sdf.parse(createdDate));
                    } else {
                        createdDate = "";
                    }
                    String monthname = created.getDisplayName(Calendar.MONTH, Calendar.LONG,Locale.getDefault());
                    String dayname = created.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,Locale.getDefault());
                    dayNumber.setText(String.valueOf(created.get(Calendar.DATE)));
                    dayName.setText(dayname);
                    monthYearText.setText(monthname + " " + String.valueOf(created.get(Calendar.YEAR)));
                    // Zero-pads hours and minutes, so 9 and 5 are shown as 09:05.
                    String hours = String.format("%02d", created.get(Calendar.HOUR_OF_DAY));
                    String minutes = String.format("%02d", created.get(Calendar.MINUTE));
                    timeText.setText(hours + ":" + minutes);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Posted so the jump to the top happens after layout has measured the new text;
                // run right away, it could act on the old content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });


                if (noteTitle != null) {

                    titleText.setText(noteTitle);
                }
                if (noteBody != null) {
                    // Link handling is set up on the TextView before the text goes in.
                    LinkifyHelper.applyLinkify(Viewnotvide.this, noteText);
                    noteText.setText(noteBody);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Viewnotvide.this);
                    boolean showHash = sp.getBoolean("check_specify", true);
                    // With check_specify on (the default), text between # marks is styled with the
                    // preference colors, and each exact match of the search text is wrapped in %
                    // marks so the second rule styles it in red. Example: body buy milk with
                    // search milk becomes buy %milk%.
                    if (showHash) {
                        if (searchText != null && !searchText.isEmpty()) {
                            noteText.setText(noteBody.replace(searchText, "%" + searchText + "%"));
                        }
                        final int backColor = sp.getInt("backcolor", Color.parseColor("#E57373"));
                        final int linkColor = sp.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));
                        new LinkFormatter().addRule(Pattern.compile("#(.*?)#"),
                                new LinkFormatter.PaintStyle() {

                                    @Override
                                    public void stylePaint(TextPaint textPaint) {
                                        textPaint.bgColor = backColor;
                                        textPaint.linkColor = linkColor;
                                    }
                                }).addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {

                            @Override
                            public void stylePaint(TextPaint textPaint) {
                                textPaint.bgColor = Color.parseColor("#B71C1C");
                                textPaint.linkColor = Color.parseColor("#E0E0E0");
                            }
                        }).applyTo(noteText);
                    }
                }

                // An empty or null video name skips the thumbnail. Otherwise the file under
                // DailyNotes/Media must exist, or a toast reports that the video is missing and
                // the play button gets no listener.
                if (videoName == null || videoName.equals("")) {
                } else {
                    File viSrc = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                    if (viSrc.exists()) {
                        // The Uri is parsed from the plain storage path. getRealPathFromUri
                        // resolves it for the thumbnail, and the play intent reuses it with type
                        // video/mp4.
                        final Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                        String path = getRealPathFromUri(Viewnotvide.this, uri, "VIDEO");
                        videoImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }
                        });
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.videobulunmuyor), Toast.LENGTH_LONG).show();
                }

                // The cursor and the database are closed only after every column has been read,
                // including the section 1 alarm and folder reads above.
                cursor.close();
                db.closeDatabase();
                // Only notes in section 1 look up a saved location, keyed by the row id as text
                // and the current noteKey. With a location, the row shows address / name and opens
                // Google Maps at those coordinates with the encoded name as the label.
                if (section == 1) {
                    LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), noteKey, new LocationCallback() {

                        @Override
                        public void onLocationLoaded(final LocationInfo location) {
                            if (location != null) {
                                locationLayout.setVisibility(View.VISIBLE);
                                addressText.setText(location.address + " / " + location.name);
                                locationLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + "loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.name) + ")"));
                                        intent.setPackage("com.google.android.apps.maps");
                                        startActivity(intent);

                                    }
                                });
                            } else {
                                locationLayout.setVisibility(View.GONE);
                            }
                        }

                    });
                }
            } else {
                // With no cursor the connection is still closed before the screen finishes with
                // the not-found toast.
                db.closeDatabase();
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Averages each RGB channel of the two colors with integer division and drops alpha, so the
     * result is always opaque. Example: (62,80,180) and (34,34,34) give (48,57,107).
     */
    public static int blendColors(final int color1, final int color2) {
        int red = (Color.red(color1) + Color.red(color2)) / 2;
        int green = (Color.green(color1) + Color.green(color2)) / 2;
        int blue = (Color.blue(color1) + Color.blue(color2)) / 2;

        return Color.rgb(red, green, blue);
    }

    /**
     * Every branch first closes an open toolbar, then acts on the fields the last load stored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_alarm:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Opens the alarm screen for this row with the current alarm string; the rowID and
                // bolum keys are fixed here and do not follow the section renaming.
                Intent childintent = new Intent(this, AlAct.class);
                childintent.putExtra("rowID", noteId);
                childintent.putExtra("bolum", "notlar");
                childintent.putExtra("alarmstr", alarmTime);
                startActivity(childintent);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.one_archive:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Section 1 archives the note, section 2 unarchives it, and section 3 restores it
                // from the deleted list. Each asks for confirmation first.
                if (section == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The message adds a note about the location only when the location row is
                    // visible, which happens only after a loaded location in section 1.
                    String places = this.locationLayout != null && this.locationLayout.getVisibility() == View.VISIBLE
                            ? getResources().getString(R.string.arsivekle) + "\n"
                            + getResources().getString(R.string.konumsilinir)
                            : getResources().getString(R.string.arsivekle);
                    builder.setTitle(getString(R.string.arsivle));
                    builder.setMessage(places);
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deleting the note row and inserting an archive row happen in the
                            // background on a connection opened there. The main-thread callback
                            // closes it after refreshing the widget and finishing.
                            new AsyncTask<Long, Object, Object>() {

                                final NoteDatabase db = new NoteDatabase(Viewnotvide.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    Long[] args = (Long[]) params;
                                    db.openDatabase();
                                    db.deleteNote(args[0]);
                                    // The archive row is built from the loaded fields plus
                                    // videoPath from the extras, so the move depends on
                                    // NoteLoadTask having run first.
                                    db.insertArchiveNote(noteTitle, noteBody, 0,
                                            lockState, createdDate, editDate, "",
                                            videoPath, "", noteColor, noteTextColor);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    refreshWidget();
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Viewnotvide.this,getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                } else if (section == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.arsivcikar));
                    builder.setMessage(getString(R.string.arsivcikarsorgu));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unarchive removes the archive row and inserts a regular note from
                            // the same fields. No widget refresh is done on this path.
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(Viewnotvide.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    Long[] args = (Long[]) params;
                                    db.openDatabase();
                                    db.deleteArchiveNote(args[0]);
                                    db.insertNote(noteTitle, noteBody, 0,
                                            lockState, createdDate, editDate,
                                            "", videoPath, "",
                                            "", noteColor, noteTextColor, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Viewnotvide.this, getString(R.string.arsivcikarbasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();

                } else if (section == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.geriyukle));
                    builder.setMessage(getString(R.string.notlarigeri));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restore removes the row from the deleted list and inserts it back as
                            // a regular note, carrying over the lock, dates, video and colors.
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(Viewnotvide.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    Long[] args = (Long[]) params;
                                    db.openDatabase();
                                    db.deleteDeletedNote(args[0]);
                                    db.insertNote(noteTitle, noteBody, 0,
                                            lockState, createdDate, editDate,
                                            "", videoPath, "", "",
                                            noteColor, noteTextColor, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {

                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Viewnotvide.this,getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();

                }
                break;
            case R.id.one_edit:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Editing opens only when a video path came in with the extras. The extras are
                // written under the current key names, so the editor gets section-specific keys
                // along with the section number.
                if (videoPath == null || videoPath.equals("")) {
                } else {
                    Intent intent = new Intent(this, AddEditVideo.class);
                    intent.putExtra(this.rowIdKey, noteId);
                    intent.putExtra(this.lockKey, lockState);
                    intent.putExtra(this.videoKey, videoPath);
                    intent.putExtra(this.titleKey, noteTitle);
                    intent.putExtra(this.noteKey, noteBody);
                    intent.putExtra("bolum", section);
                    intent.putExtra("note_color", noteColor);
                    intent.putExtra("note_textcolor", noteTextColor);
                    // The widget id is forwarded only when known, so the editor can update the
                    // same widget.
                    if (widgetId != 0) {
                        intent.putExtra("appWidgetId", widgetId);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }
                break;
            case R.id.one_share:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Shares the title and body as plain text through the system chooser; the video
                // itself is not attached.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, noteTitle + "\n\n" + noteBody);
                startActivity(Intent.createChooser(share, getString(R.string.nasilpaylas)));
                break;
            case R.id.one_speake:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // A previous engine is stopped and shut down before a new one is created, so
                // repeated presses don't leave several engines speaking.
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
                tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {

                            // A missing or unsupported default language only shows a toast;
                            // speaking is still attempted after it. QUEUE_FLUSH drops anything
                            // already queued.
                            int result = tts.setLanguage(Locale.getDefault());
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(Viewnotvide.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
                            }
                            // API 21 added the four-argument speak with an utterance id; older
                            // devices use the three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tts.speak(noteTitle + "\n\n" + noteBody, TextToSpeech.QUEUE_FLUSH, null, null);
                            }else{
                                tts.speak(noteTitle + "\n\n" + noteBody, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } else {
                            Toast.makeText(Viewnotvide.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;
            case R.id.one_trash:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Only a loaded row id can be trashed. Sections 1 and 2 move the note into the
                // deleted list, and section 3 deletes it for good.
                if (noteId != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The media checkbox is put into the dialog only in section 3, so in the other
                    // sections it stays unchecked and is never looked at.
                    final CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(getString(R.string.medyayisil));
                    if (section == 1) {
                        builder.setTitle(getString(R.string.sil));
                        String places = this.locationLayout.getVisibility() == View.VISIBLE
                                ? getResources().getString(R.string.bunotucop) + "\n"
                                + getResources().getString(R.string.konumsilinir)
                                : getResources().getString(R.string.bunotucop);
                        builder.setMessage(places);
                    } else if (section == 2) {
                        builder.setTitle(getString(R.string.sil));
                        builder.setMessage(getString(R.string.bunotucop));
                    } else if (section == 3) {
                        builder.setTitle(getString(R.string.kalicisil));
                        builder.setMessage(getString(R.string.bunotutamamen));
                        builder.setView(checkBox);
                    }
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            new AsyncTask<Long, Object, Object>() {

                                final NoteDatabase db = new NoteDatabase(Viewnotvide.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    Long[] args = (Long[]) params;
                                    db.openDatabase();
                                    // The deletion time is the current moment, in the same
                                    // yyyy-MM-dd HH:mm:ss pattern the load task parses for section
                                    // 3.
                                    Date strDate = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

                                    if (section == 1) {
                                        db.deleteNote(args[0]);
                                        // Unlike the archive actions, these moves store videoName
                                        // from the loaded row rather than videoPath from the
                                        // extras.
                                        db.insertDeletedNote(noteTitle, noteBody, 0,
                                                lockState, createdDate, editDate,
                                                "", videoName, "", simpleDateFormat.format(strDate),noteColor, noteTextColor);
                                    } else if (section == 2) {
                                        db.deleteArchiveNote(args[0]);
                                        db.insertDeletedNote(noteTitle, noteBody, 0,
                                                lockState, createdDate, editDate,
                                                "", videoName, "", simpleDateFormat.format(strDate),noteColor, noteTextColor);
                                    } else if (section == 3) {
                                        db.deleteDeletedNote(args[0]);
                                        // Permanent deletion removes the media file as well only
                                        // when the row names a video and the user ticked the
                                        // checkbox.
                                        if (!videoName.equals(""))
                                            if (checkBox.isChecked()) {
                                                File fileToDelete = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                                                if (fileToDelete.exists()) {
                                                    fileToDelete.delete();

                                                }
                                            }
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    // The widget is refreshed before finishing, and the toast text
                                    // depends on which collection the note was removed from.
                                    refreshWidget();
                                    if (section == 1) {
                                        Toast.makeText(Viewnotvide.this,getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                                    } else if (section == 2) {
                                        Toast.makeText(Viewnotvide.this,getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                                    } else if (section == 3) {
                                        Toast.makeText(Viewnotvide.this, getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                }
                break;
            case R.id.one_folder:
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Folders are loaded in the background, and the picker opens only when that task
                // is done.
                new FolderLoadTask().execute();
                break;
        }
    }

    /**
     * Releases the speech engine so it doesn't keep speaking after the screen is gone.
     */
    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Only the exact string top shows the toolbar and the down icon on the fab. Any other value
     * hides it and restores the menu icon.
     */
    public void setToolbarPosition(String pos) {
        if (pos.equals("top")) {
            toolbarLayout.setVisibility(View.VISIBLE);
            fabButton.setImageResource(R.drawable.down_icon);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            fabButton.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * Raw AsyncTask that loads the folder list in the background on its own connection and shows
     * the picker on the main thread.
     */
    final class FolderLoadTask extends AsyncTask {
        NoteDatabase gdb = new NoteDatabase(Viewnotvide.this);

        List<FolderItem> folderItems = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] params) {
            gdb.openDatabase();
            folderItems = gdb.getFolders(Viewnotvide.this, 1, false);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The connection is closed before the picker opens, since the list is already in
            // memory.
            gdb.closeDatabase();
            // The picker gets the current folder id and the row id. Its callback updates only the
            // local folderId and the icon on this screen.
            FolderPickerDialog.showFolderPicker(Viewnotvide.this, folderItems, folderId, noteId,
                    new FolderPickerListener() {
                        @Override
                        public void onFolderChosen(final String folder_id, final int icon_res) {
                            // An empty id together with icon 0 means the note was taken out of its
                            // folder, so the icon is hidden. Any other choice shows the chosen
                            // icon, or the error icon if that resource does not decode.
                            if (folder_id.isEmpty() && icon_res == 0) {
                                folderId = "";
                                if (folderImage != null)
                                    folderImage.setVisibility(View.GONE);
                            } else {
                                folderId = folder_id;
                                if (folderImage != null) {
                                    folderImage.setVisibility(View.VISIBLE);
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon_res);
                                    if (bitmap != null) {
                                        folderImage.setImageBitmap(bitmap);
                                    } else {
                                        folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(Viewnotvide.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        }

                        // Opens the folder screen. The new folder shows up the next time this
                        // picker is loaded.
                        @Override
                        public void onNewFolderRequested() {
                            Intent intent = new Intent(Viewnotvide.this, FoChan.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

                        }
                    });
        }

    }
}
