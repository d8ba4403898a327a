/*
 * Lets the user create or edit a diary note that carries a video, and saves it through
 * NoteDatabase on a background task. onCreate picks one of three paths from the launch extras. A
 * "bolum" value of 1 loads a regular note and its stored location, 2 loads an archived note under
 * archive-prefixed keys, and no extras at all starts a new note. A new note's video comes from
 * DenemeTrimmer or, below Jelly Bean, from the camera. Fields such as lockPassword, alarmCalendar,
 * noteColor and noteTextColor collect choices from dialogs, the color sheet and returned activity
 * results, and saveNote reads them when it writes the note and then finishes the activity.
 */
package com.velsaria.diarywithlock;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.widgecretemore.Apwidget;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Implements View.OnClickListener for the five bottom-bar buttons and OnColorSelectedListener to
 * receive picks from the color action sheet that colorFab opens.
 */
public class AddEditVideo extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {

    /**
     * Opened inside saveNote's background work and closed in onDestroy.
     */
    NoteDatabase dbHelper;

    /**
     * All five buttons share this activity as their click listener, and onClick dispatches on the
     * view id.
     */
    View saveButton, micButton, lockButton, cancelButton, alarmButton;
    /**
     * lockImage and lockText show what the lock button will do next: the open-lock icon with
     * R.string.kilidiac while a password is set, and the closed icon with R.string.kilitle
     * otherwise.
     */
    ImageView lockImage;
    /**
     * Hidden until LocationStore returns a location for an edited regular note; tapping it opens a
     * maps view of that place.
     */
    LinearLayout locationLayout;
    Mytextviesd locationText;
    ImageView backgroundButton;
    private EditText noteEdit, titleEdit;
    ScrollView scrollView;
    FrameLayout noteFrame;
    TextView lockText;
    /**
     * videoImage holds the video thumbnail at a 16:9 size, and playImage gets a click listener
     * that opens the video once a file or uri is known.
     */
    ImageView videoImage, playImage;
    FloatingActionButton fabMain, colorFab;
    /**
     * Opened and closed by fabMain through toggleToolbar; most other button and note touches close
     * it first.
     */
    LinearLayout fabToolbar;

    /**
     * Holds the default preference "notbaclist"; only the value "Wallpaper" enables the wallpaper
     * background.
     */
    String backgroundType;
    SharedPreferences defaultPrefs;
    String wallpaperFile;
    /**
     * themeColor is the base color and statusBarColor is a darker blend of it; contrastTextColor
     * is the lighter blend used as the note frame's background.
     */
    int statusBarColor, themeColor, textColor;
    int screenWidth;
    String fontPath;
    int textSize;
    int contrastTextColor;

    /**
     * Shown for the whole save and built not cancelable, so it stays up until onPostExecute
     * dismisses it.
     */
    ProgressDialog progressDialog;
    Bundle extras;
    /**
     * File uri handed to the camera as EXTRA_OUTPUT below Jelly Bean, and read back when request
     * 101 returns.
     */
    Uri videoUri;
    /**
     * Stored video file name of an edited note, relative to DailyNotes/Media; updateNote and
     * updateArchiveNote write it back unchanged.
     */
    String videoPath;
    /**
     * Per-note colors. A value of 0 means none was chosen, so the theme preferences apply and 0 is
     * what gets saved.
     */
    int noteColor, noteTextColor;
    /**
     * Stays null unless LocationStore returns a location for an edited regular note.
     */
    LocationInfo locationData = null;
    /**
     * getInt returns 0 when the extra is absent, which equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so saveNote then skips the widget refresh.
     */
    int widgetId;
    /**
     * Video file name of a new note under DailyNotes/Media; insertNote stores it, and discarding
     * the new note deletes the file.
     */
    String videoFileName;

    /**
     * Extras keys for a regular note. Mode 2 replaces each with its archive counterpart, and
     * rowIdKey becomes "_id", before any value is read.
     */
    String layoutKey = "duzen";
    String lockKey = "kilit";
    String noteKey = "note";
    String colorKey = "renk";
    /**
     * Shared by every randomId call, so all names come from one generator.
     */
    private static final Random random = new Random();
    /**
     * A final int with a constant initializer, which lets it serve as a case label in
     * onActivityResult.
     */
    private final int speechRequestCode = 100;
    String rowIdKey = "row_id", dateKey = "tarih", titleKey = "title", videoKey = "video";
    // bolum
    int mode;
    /**
     * Row id of the note being edited; it stays 0 for a new note and is still sent to AlAct as
     * "rowID".
     */
    public long rowId;
    /**
     * A single space marks an unlocked note. onCreate and onClick also treat null as unlocked, and
     * showLockDialog resets the password to " " when unlocking.
     */
    public String lockPassword = " ";


    /**
     * Set only from an accepted AlAct result and handed to AlarmScheduler after a new note is
     * inserted; alarmText is the same moment formatted as yyyy-MM-dd HH:mm:ss and stored with the
     * note.
     */
    Calendar alarmCalendar;
    String alarmText = "";
    /**
     * Raw milliseconds from the last AlAct result; it is 0 when none was picked or the reminder
     * was removed.
     */
    long alarmMillis = 0L;


    /**
     * Builds a 10-character name by drawing each character at random from the literal. The literal
     * has 59 characters, so nextInt(59) yields indexes 0 through 58 and every character can be
     * drawn. The result names the camera output file.
     */
    private static String randomId() {
        StringBuilder builder = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            builder.append("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".charAt(random.nextInt(59)));
        }
        return builder.toString();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_no_vid);


        dbHelper = new NoteDatabase(AddEditVideo.this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width in pixels sizes the video thumbnail below.
        screenWidth = metrics.widthPixels;

        noteFrame = (FrameLayout) findViewById(R.id.viewnoteframe);

        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        lockText = (TextView) findViewById(R.id.locktext);
        lockImage = (ImageView) findViewById(R.id.lockimage);
        alarmButton = findViewById(R.id.one_alarm);

        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        locationText = (Mytextviesd) findViewById(R.id.addrestext);

        backgroundButton = (ImageView) findViewById(R.id.imageView14);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; the text this activity returns is appended to the note in
                // onActivityResult.
                startActivityForResult(new Intent(AddEditVideo.this, BrCActivity.class), 1);
            }
        });

        noteEdit = (EditText) findViewById(R.id.noteEdit);
        scrollView = (ScrollView) findViewById(R.id.notescroll);
        titleEdit = (EditText) findViewById(R.id.editText1);

        videoImage = (ImageView) findViewById(R.id.myvideoimage);
        playImage = (ImageView) findViewById(R.id.imageplay);
        // The height is the width times 9/16. For a 1080-pixel-wide screen, 1080/16f*9f is 607.5,
        // which the cast cuts to 607.
        videoImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) ((screenWidth / 16f) * 9f)));


        // Theme color, text color, wallpaper name, font and size come from the app's private
        // preferences file, while the background type comes from the default preferences.
        final SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        themeColor = sharedPref.getInt("anarenk", Color.parseColor("#3E50B4"));


        textColor = sharedPref.getInt("textcolor", Color.BLACK);
        wallpaperFile = sharedPref.getString("notbackwall", "");

        defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(AddEditVideo.this);
        backgroundType = defaultPrefs.getString("notbaclist", "Color");

        // With the default #3E50B4, the blend with #222222 gives rgb(48,57,107) for the status
        // bar, and the blend with white gives rgb(158,167,217) for the frame.
        statusBarColor = blendColors(themeColor, Color.parseColor("#222222"));
        contrastTextColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));

        fontPath = sharedPref.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = sharedPref.getInt("size", 19);
        // Loaded from assets once and applied to both the note and title fields.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), fontPath);
        // Status and navigation bar colors can only be set from Lollipop on; they are set again
        // below once the extras are read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(themeColor);
        }

        extras = getIntent().getExtras();

        if (extras != null) {
            // getInt returns 0 when "bolum" is missing, so extras without it take neither edit
            // branch.
            mode = extras.getInt("bolum");

            noteColor = extras.getInt("note_color");
            noteTextColor = extras.getInt("note_textcolor");

            // A nonzero per-note color replaces the preference color, and both blended colors are
            // recomputed from it.
            if (noteTextColor != 0) {
                textColor = noteTextColor;
            }
            if (noteColor != 0) {
                themeColor = noteColor;
                statusBarColor = blendColors(themeColor, Color.parseColor("#222222"));
                contrastTextColor = blendColors(themeColor, Color.WHITE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(statusBarColor);
                getWindow().setNavigationBarColor(themeColor);
            }

            if (mode == 1) {
                rowId = extras.getLong(rowIdKey);
                lockPassword = extras.getString(lockKey);
                videoPath = extras.getString(videoKey);
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                // The location is looked up by the row id as a string plus noteKey. The callback
                // stores it in locationData and, when it is non-null, shows the address row.
                LocationStore.loadLocation(this, String.valueOf(rowId), noteKey, new LocationCallback() {
                    @Override
                    public void onLocationLoaded(final LocationInfo loadedLocation) {
                        locationData = loadedLocation;
                        if (locationData != null) {
                            locationLayout.setVisibility(View.VISIBLE);
                            locationText.setText(locationData.name + " / " + locationData.address);
                            locationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The URL carries the coordinates and the URL-encoded address
                                    // as a label, and setPackage limits the intent to the one maps
                                    // package named there.
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/maps?q=loc:" + locationData.latitude + "," + locationData.longitude + " (" + Uri.encode(locationData.address) + ")"));
                                    intent.setPackage("com.google.android.apps.maps");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            } else if (mode == 2) {
                // Archived notes use different column names, so every key is swapped before rowId,
                // lockPassword and videoPath are read through them.
                titleKey = "archive_title";
                noteKey = "archive_note";
                lockKey = "archive_kilit";
                layoutKey = "archive_duzen";
                colorKey = "archive_renk";
                rowIdKey = "_id";
                dateKey = "archive_tarih";
                videoKey = "archive_video";

                rowId = extras.getLong(rowIdKey);
                lockPassword = extras.getString(lockKey);
                videoPath = extras.getString(videoKey);
            }


            // The thumbnail and play button are wired only when the stored file still exists under
            // DailyNotes/Media. Otherwise only the text and lock state are filled in.
            if (videoPath != null && !videoPath.equals("") && new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath).exists()) {

                Uri mmuri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);

                // getVideoPath turns the uri into a file path, and ThumbnailUtils decodes a
                // full-screen-kind frame from it.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getVideoPath(this, mmuri, "VIDEO"), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                videoImage.setImageBitmap(bitmap);

                playImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, mmuri);
                        intent.setDataAndType(mmuri, "video/mp4");
                        startActivity(intent);
                    }
                });

                // Text and lock state are filled the same way in both branches; only the video
                // wiring differs.
                noteEdit.setText(extras.getString(noteKey));
                titleEdit.setText(extras.getString(titleKey));

                // A non-null password other than " " means the note is locked, so the button
                // offers unlocking.
                if (lockPassword != null && !lockPassword.equals(" ")) {
                    lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilidiac));
                } else {
                    lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilitle));
                }
            } else {
                noteEdit.setText(extras.getString(noteKey));
                titleEdit.setText(extras.getString(titleKey));

                if (lockPassword != null && !lockPassword.equals(" ")) {
                    lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilidiac));
                } else {
                    lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilitle));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // A new note takes its file name from DenemeTrimmer.isim when that is set;
                // onDestroy clears it afterwards.
                if (DenemeTrimmer.isim != null) {
                    videoFileName = DenemeTrimmer.isim;
                }

                // If the named file exists under DailyNotes/Media, it feeds the thumbnail and
                // playback. Otherwise DenemeTrimmer.trimmedUri is used instead.
                if (new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoFileName).exists()) {

                    Uri mmuri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoFileName);


                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getVideoPath(this, mmuri, "VIDEO"), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    videoImage.setImageBitmap(bitmap);

                    playImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, mmuri);
                            intent.setDataAndType(mmuri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                } else {
                    Uri mmuri = DenemeTrimmer.trimmedUri;
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getVideoPath(this, mmuri, "VIDEO"), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    videoImage.setImageBitmap(bitmap);

                    playImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, mmuri);
                            intent.setDataAndType(mmuri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // Below Jelly Bean the camera records straight into DailyNotes/Media under a
                // random name, so the folder is created first if it is missing.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                videoFileName = randomId();
                File file = new File(folder, videoFileName);

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                videoUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // Request 101 either draws the thumbnail from the recorded file or finishes the
                // activity.
                startActivityForResult(intent, 101);
            }
            // Only a new note starts with the closed-lock icon and a visible alarm button.
            lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
            alarmButton.setVisibility(View.VISIBLE);

        }


        // Posted to run after the loaded text has been laid out, so the scroll view ends at the
        // top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Wallpaper is used only when the preference is "Wallpaper", a file name is stored, the
        // note has no own color and the file exists. Every other case, including a decode
        // IOException, falls back to contrastTextColor.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperFile != null && !wallpaperFile.isEmpty()) {
            if (noteColor == 0) {
                File wallpaper = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperFile);
                if (wallpaper.exists()) {
                    try {
                        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(wallpaper)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        noteFrame.setBackgroundColor(contrastTextColor);
                    }
                } else {
                    noteFrame.setBackgroundColor(contrastTextColor);
                }
            } else {
                noteFrame.setBackgroundColor(contrastTextColor);
            }
        } else {
            noteFrame.setBackgroundColor(contrastTextColor);
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the save task runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        noteEdit.setTypeface(regularFont);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);


        titleEdit.setTypeface(regularFont);
        titleEdit.setTextColor(textColor);
        // The title is two units larger than the note text: 21 with the default size of 19.
        titleEdit.setTextSize(textSize + 2);

        fabToolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        fabMain = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);


        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the note closes the toolbar. Returning false lets the EditText still
                // handle the touch for the cursor and keyboard.
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }
                return false;
            }
        });

        // An open toolbar is closed with "bottom"; a closed one is opened with "top".
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabToolbar.getVisibility() == View.GONE) {
                    toggleToolbar("top");
                } else {
                    toggleToolbar("bottom");
                }
            }
        });

        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet starts from the note's own colors when they are set, otherwise from
                // the theme colors, and reports picks through onColorSelected.
                ActionSheetFragment.ActionSheetBuilder actionSheetBuilder = ActionSheetFragment.newBuilder(AddEditVideo.this, getSupportFragmentManager());
                actionSheetBuilder.cancelTitle = getResources().getString(R.string.kapat);
                actionSheetBuilder.cancelableOnTouchOutside = true;
                actionSheetBuilder.colorListener = AddEditVideo.this;
                actionSheetBuilder.build("Color",
                        noteColor == 0 ? themeColor : noteColor,
                        noteTextColor == 0 ? textColor : noteTextColor,
                        getResources().getString(R.string.background_color),
                        getResources().getString(R.string.text_color)
                );
            }
        });
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        // The initial tint uses themeColor, which already reflects any per-note color taken from
        // the extras.
        fabToolbar.setBackgroundColor(themeColor);
        fabMain.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(themeColor));


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case speechRequestCode:
                if (resultCode == RESULT_OK && null != data) {
                    // Appends the first recognition result, adding a space only when the note
                    // already has text, then moves the cursor to the end.
                    String newcontent = noteEdit.getText().toString() + (noteEdit.getText().toString().isEmpty() ? "" : " ")
                            + data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                    noteEdit.setText(newcontent);
                    noteEdit.setSelection(newcontent.length());
                }
                break;

            case (1):
                // The returned "Barcode" text is read only when the result code is
                // RESULT_CANCELED. It is appended after a blank line, or a not-found toast appears
                // when no data comes back.
                if (resultCode == RESULT_CANCELED) {
                    if (null != data) {
                        String newcontent2 = noteEdit.getText().toString() + (noteEdit.getText().toString().isEmpty() ? "" : "\n\n") + data.getStringExtra("Barcode");
                        noteEdit.setText(newcontent2);
                        noteEdit.setSelection(newcontent2.length());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case (101):
                if (resultCode == RESULT_OK) {
                    if (videoUri != null) {
                        // videoUri is the file passed as EXTRA_OUTPUT, so the thumbnail is read
                        // from the recorded file.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getVideoPath(this, videoUri, "VIDEO"), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        videoImage.setImageBitmap(bitmap);

                        playImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                                intent.setDataAndType(videoUri, "video/mp4");
                                startActivity(intent);
                            }
                        });
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.videonot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                } else {
                    Toast.makeText(this, getString(R.string.videohata), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }

                break;

            case (3):
                if (resultCode == RESULT_CANCELED && data != null) {
                    // AlAct returns the picked time in milliseconds under "Calendar" with
                    // RESULT_CANCELED. A value of 0 means nothing was picked, and the stored
                    // reminder stays as it was.
                    alarmMillis = data.getLongExtra("Calendar", 0L);
                    if (alarmMillis != 0L) {
                        Calendar pickedCalendar = Calendar.getInstance();
                        pickedCalendar.setTimeInMillis(alarmMillis);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String alarmDate = simpleDateFormat.format(pickedCalendar.getTime());
                        // Both times are formatted to whole seconds before comparing, so the
                        // reminder must fall in a later second than now. Otherwise alarmText and
                        // alarmCalendar are not updated.
                        try {
                            long zamanonce = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
                            long zamansonra = simpleDateFormat.parse(alarmDate).getTime();
                            if (zamanonce < zamansonra) {
                                alarmText = alarmDate;
                                alarmCalendar = pickedCalendar;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Returns the uri's own path when the resolver gives no cursor; otherwise it returns the DATA
     * column for the given type from the first row. Any exception during the query or read yields
     * null.
     */
    private static String getVideoPath(Context context, Uri uri, String type) {
        String filePath;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                filePath = uri.getPath();
            } else {
                // With an empty cursor getString throws, and the catch then returns null.
                cursor.moveToFirst();
                // Stays 0, the first column, for a type other than IMAGE, VIDEO or AUDIO.
                int column_index = 0;
                if (type.equalsIgnoreCase("IMAGE")) {
                    column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                } else if (type.equalsIgnoreCase("VIDEO")) {
                    column_index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                } else if (type.equalsIgnoreCase("AUDIO")) {
                    column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                }
                filePath = cursor.getString(column_index);
                // The cursor is closed here on success and in the catch block on failure.
                cursor.close();
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return filePath;
    }

    /**
     * Averages each RGB channel of the two colors half and half, truncates toward zero and drops
     * alpha, so the result is opaque. For example, #3E50B4 with #FFFFFF gives red (62+255)/2 =
     * 158.5, cut to 158, then green 167 and blue 217.
     */
    private static int blendColors(int color1, int color2) {
        final float ratio = 0.5f;
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    public void onBackPressed() {
        String content = noteEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        if (content.isEmpty() || content.length() == 0 || content.equals("")) {
            Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
        } else {
            if (title.isEmpty() || title.length() == 0 || title.equals("")) {
                // Without a title, the first 50 characters of the content become the title: 120
                // characters of content give a 50-character title, and 30 give the whole text.
                saveNote(content.length() > 50 ? content.substring(0, Math.min(content.length(), 50)) : content, content);
            } else {
                saveNote(title, content);
            }
        }
    }

    /**
     * Writes the note in an AsyncTask while the progress dialog shows, then finishes with a
     * success toast. With no extras it inserts a note, mode 1 updates the regular note and mode 2
     * updates the archived note.
     */
    private void saveNote(final String title, final String content) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                Date date = new Date();
                // The save time is recorded as yyyy-MM-dd HH:mm:ss in the default locale.
                SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String newDateStr = postFormater.format(date);
                dbHelper.openDatabase();
                if (getIntent().getExtras() == null) {

                    // Inserts with videoFileName, lockPassword, alarmText and both colors; the new
                    // row id comes back through RowIdCallback.
                    dbHelper.insertNote(title, content, 0, lockPassword, newDateStr, null, "", videoFileName, "", alarmText, noteColor, noteTextColor, new RowIdCallback() {
                        @Override
                        public void onRowId(long rowId) {
                            // A row id of -1 marks a failed insert, so the alarm and location are
                            // tied to the new row only after a successful one.
                            if (rowId != -1 && alarmCalendar != null) {
                                new AlarmScheduler(AddEditVideo.this).setAlarm(rowId, alarmCalendar);
                            }
                            // A location whose noteId is "-1" has no note yet, so it gets the new
                            // row id and is stored.
                            if (rowId != -1 && locationData != null && locationData.noteId.equals("-1")) {
                                locationData.noteId = String.valueOf(rowId);
                                LocationStore.saveLocation(AddEditVideo.this, locationData);
                            }
                        }
                    });

                } else if (mode == 1) {

                    // Edits keep the stored videoPath. The widget is refreshed only when a widget
                    // id was passed in the extras.
                    dbHelper.updateNote(rowId, title, content, 0, lockPassword, newDateStr, "", videoPath, "", noteColor, noteTextColor);
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AddEditVideo.this);
                        new Apwidget().updateWidget(AddEditVideo.this, appWidgetManager, widgetId);
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        // RESULT_OK with the widget id is set here, before onPostExecute finishes
                        // the activity, so the caller receives it.
                        setResult(RESULT_OK, resultValue);
                    }
                } else if (mode == 2) {

                    dbHelper.updateArchiveNote(rowId, title, content, 0, lockPassword, newDateStr, "", videoPath, "", noteColor, noteTextColor);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result2) {

                // Dismissed only if it is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

                Toast.makeText(AddEditVideo.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
            }
        }.execute((Object[]) null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_save:

                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }
                String content = noteEdit.getText().toString().trim();
                String title = titleEdit.getText().toString().trim();
                if (content.isEmpty() || content.length() == 0 || content.equals("")) {
                    Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                } else {
                    if (title.isEmpty() || title.length() == 0 || title.equals("")) {
                        saveNote(content.length() > 50 ? content.substring(0, Math.min(content.length(), 50)) : content, content);
                    } else {
                        saveNote(title, content);
                    }
                }

                break;
            case R.id.one_mic:

                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Lollipop and later send a language tag; older versions turn a locale string such
                // as en_US into en-US.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                // With no recognizer installed, startActivityForResult throws
                // ActivityNotFoundException, and a toast reports it instead.
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_lock:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }
                // "1" asks for a new password; "0" asks for the current one to unlock.
                if (lockPassword == null || lockPassword.equals(" ")) {
                    showLockDialog("1");
                } else {
                    showLockDialog("0");
                }
                break;

            case R.id.one_alarm: {
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }
                // With a reminder set, a list offers change, which reopens AlAct with request 3,
                // or remove, which clears all three alarm fields. Without one, AlAct opens
                // directly.
                if (alarmCalendar != null) {
                    String[] animals = {getResources().getString(R.string.change), getResources().getString(R.string.remove)};

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hatirlatici));
                    builder.setAdapter(new ArrayAdapter<>(this, R.layout.mesdsdsitem_black, animals), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:


                                    Intent intent2 = new Intent(AddEditVideo.this, AlAct.class);
                                    intent2.putExtra("rowID", rowId);
                                    intent2.putExtra("bolum", "notlar");
                                    intent2.putExtra("alarmstr", "");
                                    startActivityForResult(intent2, 3);

                                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);


                                    break;
                                case 1:
                                    alarmMillis = 0L;
                                    alarmCalendar = null;
                                    alarmText = "";
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    android.support.v7.app.AlertDialog b = builder.create();
                    b.show();
                } else {
                    Intent intent3 = new Intent(AddEditVideo.this, AlAct.class);
                    intent3.putExtra("rowID", rowId);
                    intent3.putExtra("bolum", "notlar");
                    intent3.putExtra("alarmstr", "");


                    startActivityForResult(intent3, 3);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }


                break;
            }
            case R.id.one_cancel:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    toggleToolbar("bottom");
                }
                // Opened notes close without a prompt. A new note asks first and, on yes, deletes
                // its video file under DailyNotes/Media before finishing.
                if (extras != null) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.cik));
                    builder.setMessage(getString(R.string.kayitetmek));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoFileName);
                            if (file.exists()) {
                                file.delete();
                            }

                            finish();
                            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;

        }
    }


    /**
     * "top" shows the toolbar with the down icon; any other value hides it and restores the more
     * icon.
     */
    public void toggleToolbar(String bolum) {

        if (bolum.equals("top")) {
            fabToolbar.setVisibility(View.VISIBLE);
            fabMain.setImageResource(R.drawable.down_icon);

        } else {
            fabToolbar.setVisibility(View.GONE);
            fabMain.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }

    }

    /**
     * Shows a numeric password dialog. bolum "1" sets a password, and any other value checks the
     * entered one to unlock. Changes live only in lockPassword until saveNote writes them.
     */
    private void showLockDialog(final String bolum) {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);


        if (bolum.equals("1")) {
            alertDialogBuilder.setTitle(getString(R.string.kilitle));

        } else {
            alertDialogBuilder.setTitle(getString(R.string.kilidiac));
        }

        final EditText input = new EditText(this);
        input.setHint(getString(R.string.sifre));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialogBuilder.setView(input);


        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String passwordInput = input.getText()
                                        .toString();

                                if (bolum.equals("1")) {

                                    // A new password needs at least two characters: "7" is
                                    // rejected, while "72" is accepted.
                                    if (passwordInput.length() > 1) {

                                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                                        lockPassword = passwordInput;
                                        lockText.setText(getResources().getString(R.string.kilidiac));
                                        Toast.makeText(AddEditVideo.this,
                                                getString(R.string.basarili), Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(AddEditVideo.this,
                                                getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Unlocking needs an exact match, and success resets the
                                    // password to the " " unlocked marker.
                                    if (lockPassword.equals(passwordInput)) {

                                        lockPassword = " ";
                                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                                        lockText.setText(getResources().getString(R.string.kilitle));
                                        Toast.makeText(AddEditVideo.this,
                                                getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(AddEditVideo.this,
                                                getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.kapat),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onColorSelected(String string, int color) {
        if (string.equals("note")) {
            noteColor = color;
            fabToolbar.setBackgroundColor(noteColor);
            fabMain.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(blendColors(noteColor, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColor);
            }
            if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperFile != null && !wallpaperFile.isEmpty()) {
                // noteColor is 0 here only when the picked color itself is 0, which keeps the
                // wallpaper; any other color replaces it with a white blend.
                if (noteColor == 0) {
                    File wallpaper = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperFile);
                    if (wallpaper.exists()) {
                        try {
                            noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(wallpaper)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        noteFrame.setBackgroundColor(blendColors(noteColor, Color.WHITE));
                    }
                } else {
                    noteFrame.setBackgroundColor(blendColors(noteColor, Color.WHITE));
                }
            } else {
                noteFrame.setBackgroundColor(blendColors(noteColor, Color.WHITE));
            }
        } else if (string.equals("text")) {
            noteTextColor = color;
            noteEdit.setTextColor(noteTextColor);
            titleEdit.setTextColor(noteTextColor);
        }
    }

    @Override
    public void onDestroy() {
        if (DenemeTrimmer.isim != null) {
            DenemeTrimmer.isim = null;
        }

        if (dbHelper != null) {
            dbHelper.closeDatabase();
        }
        super.onDestroy();
    }
}
