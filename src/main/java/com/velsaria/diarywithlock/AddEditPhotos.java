/*
 * Runs the screen that creates a photo note or edits the text, colors, lock, reminder and photos
 * of an existing one. onCreate reads the intent extras: with none it prepares a new note from the
 * static KapPic.croppedBitmap, with extras it loads an existing row whose "bolum" value picks the
 * main or archive key set. onResume needs storage permission, then either previews the cropped
 * bitmap or re-reads the note's "-"-joined photo list and binds it to PhotoGridAdapter. Saving,
 * from the save button or back, goes through saveNote's AsyncTask: a new note writes its bitmap
 * under DailyNotes/Media with a random name and inserts a row, while an edit updates the row. The
 * activity field photoList is shared by onResume, the add button, saveNote and the adapter's
 * DeletePhotoTask.
 */
package com.velsaria.diarywithlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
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
import com.velsaria.diarywithlock.widgecretemore.Mpsaview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Handles the toolbar buttons through its own onClick and receives colors from the action sheet
 * through onColorSelected. Most fields are filled in onCreate and read later by onResume, saveNote
 * and the inner adapter.
 */
public class AddEditPhotos extends AppCompatActivity implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {
    /**
     * Holds the same value as the literal request code used for speech recognition in onClick and
     * handled in case 100 of onActivityResult.
     */
    private final int requestCode = 100;
    /**
     * wallpaperName comes from the "notbackwall" preference, and backgroundType comes from the
     * default-preference key "notbaclist" with "Color" as its default. Only the value "Wallpaper"
     * together with a non-empty name lets the wallpaper image be tried as the background.
     */
    String wallpaperName, backgroundType;
    View saveButton, micButton, lockButton, cancelButton, addButton, alarmButton;
    FrameLayout backgroundLayout;
    TextView lockText;
    ScrollView scrollView;
    ProgressDialog progressDialog;
    /**
     * Set only in case 3 of onActivityResult, when the picked alarm time is later than the current
     * second. It is cleared by the remove choice in the alarm dialog and read by the insert
     * callback to schedule the alarm for the new row.
     */
    Calendar reminderTime;
    /**
     * Alarm time as "yyyy-MM-dd HH:mm:ss" text, passed to insertNote for new notes. An empty value
     * means no reminder.
     */
    String alarmText = "";
    /**
     * Raw millis returned by the alarm picker. 0 means none was picked and leaves the other alarm
     * fields unchanged.
     */
    long alarmMillis = 0;
    /**
     * 1 for a main-table note and also for a new note, 2 for an archive note. Any other value
     * makes onResume read the deletenotes table and makes saveNote update nothing for an existing
     * note.
     */
    int mode;
    FloatingActionButton colorFab, toolbarFab;
    LinearLayout toolbarLayout, locationLayout;
    /**
     * noteColor and noteTextColor stay 0 until the intent or the color sheet sets them, and 0
     * means the preference colors apply. darkColor and lightColor are blends of primaryColor made
     * by blendColors. screenWidth is in pixels and sets the 14:9 height of the preview and the
     * grid.
     */
    int primaryColor, textColor, noteColor = 0, noteTextColor = 0, darkColor, lightColor, textSize, screenWidth,
            appWidgetId;
    ImageView lockIcon, barcodeButton, previewImage;
    RecyclerView photoGrid;
    NoteDatabase notesDb;
    FrameLayout pagerLayout;
    SharedPreferences defaultPrefs;
    String photoList, fontName;
    PhotoGridAdapter photoAdapter;
    /**
     * Null unless LocationStore returns a location for an existing note. saveNote attaches it to a
     * newly inserted row only when its noteId is still "-1".
     */
    LocationInfo location = null;
    Mytextviesd locationText;
    /**
     * Extra and column names used to read the intent. Mode 2 swaps them to the archive names
     * before any of them is read, so the archive reads below use the swapped keys.
     */
    String layoutKey = "duzen", lockKey = "kilit", noteKey = "note", photoKey = "photo", colorKey = "renk",
            idKey = "row_id", dateKey = "tarih", titleKey = "title";
    /**
     * Row id of the note being edited. It stays 0 for a new note because no extras are read.
     */
    public long noteId;
    Bundle intentExtras;
    private EditText titleEdit, noteEdit;
    /**
     * A single space means the note is unlocked. Any other non-null text is the numeric password
     * set or checked in showLockDialog.
     */
    public String lockPassword = " ";
    /**
     * One shared generator so repeated calls in the same process keep drawing from the same
     * sequence.
     */
    private static final Random RANDOM = new Random();

    /**
     * Builds a 10-character name by drawing each character uniformly by index from the fixed
     * character string. saveNote uses the result both as the media file name and as the value
     * stored in the new row's photo field.
     */
    public static String generateRandomId() {
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            sb.append("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890"
                    .charAt(RANDOM.nextInt("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".length())));
        }
        return sb.toString();
    }

    /**
     * Wires the views, reads the color, font and background preferences, then lets the intent
     * extras override colors and choose between editing an existing note (extras present) and
     * creating a new one (no extras). The order matters: colors must be final before the
     * background, toolbar and status bar are painted at the end.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_n_ph);
        notesDb = new NoteDatabase(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width drives the 14:9 height used for the preview and grid, e.g. 1080 px gives (1080 /
        // 14) * 9 = 694 px after truncation.
        screenWidth = metrics.widthPixels;

        backgroundLayout = (FrameLayout) findViewById(R.id.viewnoteframe);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        addButton = findViewById(R.id.one_add);
        lockText = (TextView) findViewById(R.id.locktext);
        alarmButton = findViewById(R.id.one_alarm);
        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        locationText = (Mytextviesd) findViewById(R.id.addrestext);
        lockIcon = (ImageView) findViewById(R.id.lockimage);
        barcodeButton = (ImageView) findViewById(R.id.imageView14);
        // Opens BrCActivity with request code 1. The returned "Barcode" text is appended to the
        // note in onActivityResult.
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent(AddEditPhotos.this, BrCActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        noteEdit = (EditText) findViewById(R.id.noteEdit);
        scrollView = (ScrollView) findViewById(R.id.notescroll);
        titleEdit = (EditText) findViewById(R.id.editText1);
        previewImage = (ImageView) findViewById(R.id.imageView2);

        // Two rows scrolling sideways. onResume and DeletePhotoTask switch to a single row when
        // only one or two photos remain.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        photoGrid = (RecyclerView) findViewById(R.id.grid);
        photoGrid.setLayoutManager(gridLayoutManager);

        pagerLayout = (FrameLayout) findViewById(R.id.pagerlayout);

        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.pref), MODE_PRIVATE);
        // Theme color with a fixed default when the preference is missing. The text color defaults
        // to black.
        primaryColor = prefs.getInt("anarenk",
                Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        wallpaperName = prefs.getString("notbackwall", "");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType = defaultPrefs.getString("notbaclist", "Color");

        // Darker and lighter variants of the theme color, e.g. #3E50B4 averaged with #222222 gives
        // rgb(48, 57, 107) and with white gives rgb(158, 167, 217).
        darkColor = blendColors(primaryColor, Color.parseColor("#222222"));
        lightColor = blendColors(primaryColor, Color.parseColor("#FFFFFF"));
        // The font path is an asset path, used with Typeface.createFromAsset just below for the
        // note and title fields.
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = prefs.getInt("size", 19);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), fontName);

        // Status and navigation bars are painted here with the preference colors and again below
        // once a note color from the intent may have replaced them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(primaryColor);
        }

        // Extras present means an existing note is being edited. Their absence is the only sign of
        // a new photo note, and saveNote repeats the same test.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            mode = intentExtras.getInt("bolum");
            noteColor = intentExtras.getInt("note_color");
            noteTextColor = intentExtras.getInt("note_textcolor");

            String.valueOf(noteColor);
            // A non-zero color from the intent replaces the preference color, and the dark and
            // light blends are recomputed from it so the whole screen follows the note's own
            // color.
            if (noteTextColor != 0) {
                textColor = noteTextColor;
            }
            if (noteColor != 0) {
                primaryColor = noteColor;
                darkColor = blendColors(primaryColor, Color.parseColor("#222222"));
                lightColor = blendColors(primaryColor, Color.parseColor("#FFFFFF"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(darkColor);
                getWindow().setNavigationBarColor(primaryColor);
            }

            // Mode 1 also reads the widget id and asks LocationStore for a stored location keyed
            // by this note's id. The location row only becomes visible, and clickable, once the
            // callback delivers a non-null result.
            if (mode == 1) {
                noteId = intentExtras.getLong(idKey);
                lockPassword = intentExtras.getString(lockKey);
                photoList = intentExtras.getString(photoKey);
                appWidgetId = intentExtras.getInt("appWidgetId");
                LocationStore.loadLocation(this, String.valueOf(noteId), noteKey, new LocationCallback() {
                    @Override
                    public void onLocationLoaded(LocationInfo loaded) {
                        location = loaded;
                        if (location != null) {
                            locationLayout.setVisibility(View.VISIBLE);
                            locationText.setText(location.name + " / " + location.address);
                            locationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds a map view URI from latitude and longitude with the
                                    // encoded address as the label, and limits it to the maps app
                                    // package set on the intent.
                                    Intent gIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + ","
                                                    + location.longitude + " (" + Uri.encode(location.address) + ")"));
                                    gIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(gIntent);
                                }
                            });
                        }
                    }
                });
            } else if (mode == 2) {
                titleKey = "archive_title";
                noteKey = "archive_note";
                lockKey = "archive_kilit";
                layoutKey = "archive_duzen";
                colorKey = "archive_renk";
                idKey = "_id";
                dateKey = "archive_tarih";
                photoKey = "archive_photo";

                noteId = intentExtras.getLong(idKey);
                lockPassword = intentExtras.getString(lockKey);
                photoList = intentExtras.getString(photoKey);
            }

            // Note and title are filled in every mode with the current key names, so an archive
            // note reads "archive_note" and "archive_title".
            noteEdit.setText(intentExtras.getString(noteKey));
            titleEdit.setText(intentExtras.getString(titleKey));
            // Sizes the preview 14:9 against the screen width.
            previewImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) ((screenWidth / 14f) * 9)));
            // Both null and the single space are treated as unlocked. Any other value shows the
            // open-lock icon and the unlock label.
            if (lockPassword != null && !lockPassword.equals(" ")) {
                lockIcon.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));
            } else {
                lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            }
            // The add-photos button is shown only for existing notes, because it needs a row id
            // and a stored photo list.
            addButton.setVisibility(View.VISIBLE);

        } else {
            // New note: mode is forced to 1 and the alarm button is made visible. The reminder is
            // only saved through insertNote, which runs for new notes.
            mode = 1;
            addButton.setVisibility(View.GONE);
            lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
            alarmButton.setVisibility(View.VISIBLE);
        }
        // Posting defers the scroll until after layout, so the view starts at the top even after
        // setText has filled the fields.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Shared by every save. saveNote shows it in onPreExecute and dismisses it in
        // onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        noteEdit.setTypeface(typeFace);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);
        titleEdit.setTypeface(typeFace);
        titleEdit.setTextColor(textColor);
        // The title is drawn two sizes larger than the note body, e.g. 21 against the default 19.
        titleEdit.setTextSize(textSize + 2);

        toolbarLayout = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        toolbarFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        // Any touch on the note text collapses the toolbar. Returning false lets the EditText
        // still receive the touch for cursor placement and the keyboard.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                return false;
            }
        });

        // Toggles the toolbar: hidden shows it with the down icon, and visible hides it again.
        toolbarFab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (toolbarLayout.getVisibility() == View.GONE) {
                    setToolbarPosition("top");
                } else {
                    setToolbarPosition("bottom");
                }
            }
        });

        // Opens the color sheet seeded with the note's own colors when set, or the preference
        // colors otherwise. The choice comes back through onColorSelected with the tag "note" or
        // "text".
        colorFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment.newBuilder(AddEditPhotos.this, getSupportFragmentManager());
                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;
                builder.colorListener = AddEditPhotos.this;
                builder.build("Color", noteColor != 0 ? noteColor : primaryColor,
                        noteTextColor != 0 ? noteTextColor : textColor,
                        getResources().getString(R.string.background_color), getResources().getString(R.string.text_color));
            }
        });

        // The wallpaper file is used only when the background type is "Wallpaper", a name is set,
        // the note has no color of its own, the file exists and decoding succeeds. Every other
        // case falls back to lightColor.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            if (noteColor == 0) {
                File image = new File(
                        Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                boolean success = image.exists();
                if (success) {
                    try {
                        backgroundLayout.setBackgroundDrawable(
                                new BitmapDrawable(BitmapLoader.decodeSampled(image)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        backgroundLayout.setBackgroundColor(lightColor);
                    }
                } else {
                    backgroundLayout.setBackgroundColor(lightColor);
                }
            } else {
                backgroundLayout.setBackgroundColor(lightColor);
            }

        } else {
            backgroundLayout.setBackgroundColor(lightColor);
        }
        // All six toolbar buttons share this activity's onClick, which tells them apart by view
        // id.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);

        // Toolbar and both floating buttons take primaryColor, which by now may be the note's own
        // color.
        toolbarLayout.setBackgroundColor(primaryColor);
        toolbarFab.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
    }

    /**
     * Nothing is loaded until the storage permission is granted. On denial the request result
     * closes the screen, and on a grant the loading happens on a later onResume. The content is
     * rebuilt on every resume, so returning from other screens shows the stored photo list again.
     */
    public void onResume() {
        boolean write = false;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            write = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
        if (write) {
            // New-note path: no extras and a cropped bitmap left by KapPic. Only the preview image
            // is shown here, and the grid stays hidden because no stored photo list exists yet.
            if (intentExtras == null && KapPic.croppedBitmap != null) {
                Bitmap bitmap = KapPic.croppedBitmap;
                previewImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) ((screenWidth / 14f) * 9)));
                previewImage.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
                // Show the picked image shrunk to two thirds of its size
                int scaledWidth = (int) (bitmap.getWidth() / 1.5);
                int scaledHeight = (int) (bitmap.getHeight() / 1.5);
                // Worked case: a 1200x900 bitmap becomes an 800x600 copy with a scale of 0.6667 on
                // both axes, drawn with bitmap filtering for smoother downscaling.
                Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                float scaleX = (float) scaledWidth / bitmap.getWidth();
                float scaleY = (float) scaledHeight / bitmap.getHeight();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleX, scaleY, 0f, 0f);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bitmap, 0f, 0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                previewImage.setImageBitmap(scaledBitmap);
            } else {
                // Existing-note path: reads the photo list from the table that matches the mode,
                // tablenotes, archivenotes, or deletenotes for any other mode, each with its own
                // column name.
                notesDb.openDatabase();
                Cursor cursor = null;
                if (mode == 1) {
                    cursor = this.notesDb.database.query("tablenotes", null,
                            "_id=".concat(String.valueOf(this.noteId)), null, null, null, null);
                    // When no row matches the id, the photo list becomes the literal text "null".
                    // It then splits into one entry whose file is looked up under the media
                    // folder, so the tile shows the missing-image placeholder.
                    if (!(cursor.getCount() > 0)) {
                        photoList = "null";
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        photoList = cursor.getString(cursor.getColumnIndex("photo"));
                        cursor.close();
                    }

                } else if (mode == 2) {
                    cursor = this.notesDb.database.query("archivenotes", null,
                            "_id=".concat(String.valueOf(this.noteId)), null, null, null, null);
                    if (!(cursor.getCount() > 0)) {
                        photoList = "null";
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        photoList = cursor.getString(cursor.getColumnIndex("archive_photo"));
                        cursor.close();
                    }

                } else {
                    cursor = this.notesDb.database.query("deletenotes", null,
                            "_id=".concat(String.valueOf(this.noteId)), null, null, null, null);
                    if (!(cursor.getCount() > 0)) {
                        photoList = "null";
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        photoList = cursor.getString(cursor.getColumnIndex("delete_photo"));
                        cursor.close();
                    }
                }
                photoGrid.setLayoutParams(
                        new FrameLayout.LayoutParams(screenWidth, (int) ((screenWidth / 14f) * 9)));
                previewImage.setVisibility(View.GONE);
                // The stored list is file names joined by "-", e.g. "a1-b2-c3" gives three
                // entries. An empty string splits into one empty entry, and the empty-list check
                // below then hides the grid.
                ArrayList<String> photoUriStrs = new ArrayList<>(Arrays.asList(photoList.split("-")));
                // The adapter is created once, and later resumes only swap its list so the grid
                // keeps its adapter instance.
                if (photoAdapter == null) {
                    photoAdapter = new PhotoGridAdapter(this, noteId, photoUriStrs);
                    photoGrid.setAdapter(photoAdapter);
                } else {
                    photoAdapter.setPhotos(photoUriStrs);
                }
                // One or two photos use a single row so each tile can fill the height. With three
                // or more, the current layout manager is kept.
                if (photoUriStrs.size() == 1 || photoUriStrs.size() == 2) {
                    photoGrid.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
                }
                if (this.photoList.isEmpty()) {
                    this.photoGrid.setVisibility(View.GONE);
                    this.pagerLayout.setVisibility(View.GONE);
                } else {
                    this.photoGrid.setVisibility(View.VISIBLE);
                    this.pagerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onResume();
    }

    /**
     * Request 0 is the storage request from onResume. Any outcome other than exactly one granted
     * result closes the screen, including an empty result array when the request is interrupted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length != 1 || grantResults[0] != 0) {
                Toast.makeText(this, getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Handles three request codes: 1 from BrCActivity, 3 from the alarm picker AlAct, and 100 from
     * speech recognition. Text results are appended to the trimmed note after one space, and the
     * cursor is moved to the end.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String voice;
        ArrayList result;
        String alarmstr;
        Date date;
        SimpleDateFormat simpleDateFormat;

        switch (requestCode) {
            case 1:
                // Only result code 0 is handled for the barcode screen. With data, a note "milk"
                // and a barcode "123" give "milk 123", and an empty note gives " 123".
                if (resultCode == 0) {
                    if (data != null) {
                        voice = noteEdit.getText().toString().trim() + " " + data.getStringExtra("Barcode");
                        noteEdit.setText(voice);
                        noteEdit.setSelection(voice.length());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3:
                // The picker's result is read as millis from the "Calendar" extra. 0 leaves the
                // previous reminder untouched.
                if (resultCode == 0 && data != null) {
                    alarmMillis = data.getLongExtra("Calendar", 0);

                    if (alarmMillis != 0) {
                        Calendar pickedTime = Calendar.getInstance();
                        pickedTime.setTimeInMillis(alarmMillis);

                        // Both "now" and the alarm are formatted and parsed at one-second
                        // precision, so milliseconds are dropped before comparing. The alarm text
                        // and the reminder are kept only if it is strictly later. An alarm in the
                        // current second is rejected.
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        alarmstr = simpleDateFormat.format(pickedTime.getTime());

                        try {
                            date = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                            long cmzmillis = date.getTime();
                            long cmzalarm = simpleDateFormat.parse(alarmstr).getTime();

                            if (cmzmillis < cmzalarm) {
                                alarmText = alarmstr;
                                reminderTime = pickedTime;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 100:
                // -1 is RESULT_OK. Only the first and most likely recognition result is appended
                // to the note.
                if (resultCode == -1 && data != null) {
                    result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                    voice = this.noteEdit.getText().toString().trim() + " " + result.get(0);
                    noteEdit.setText(voice);
                    noteEdit.setSelection(voice.length());
                }
                break;
        }
    }

    /**
     * Back never leaves the screen directly, and super is not called. It either shows the
     * empty-note toast or saves, and only saveNote's onPostExecute closes the screen.
     */
    public void onBackPressed() {
        String noteContent = noteEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();

        // An empty or blank note blocks the save, and no title alone is enough.
        if (noteContent.isEmpty() || noteContent.length() == 0 || noteContent.equals("")) {
            Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
        } else {
            if (title.isEmpty() || title.length() == 0 || title.equals("")) {

                // Without a title the note's first 50 characters become the title, e.g. an
                // 80-character note gives a 50-character title while the full text is still saved
                // as the body.
                if (noteContent.length() > 50) {
                    noteContent = noteContent.substring(0, Math.min(noteContent.length(), 50));
                }
                saveNote(noteContent, noteEdit.getText().toString().trim());
            } else {
                saveNote(title, noteEdit.getText().toString().trim());
            }
        }
    }

    /**
     * Averages each RGB channel with integer division and ignores alpha, so the result is always
     * opaque. Example: #3E50B4 and white give ((62+255)/2, (80+255)/2, (180+255)/2) = (158, 167,
     * 217).
     */
    private static int blendColors(int color1, int color2) {
        int red = (Color.red(color1) + Color.red(color2)) / 2;
        int green = (Color.green(color1) + Color.green(color2)) / 2;
        int blue = (Color.blue(color1) + Color.blue(color2)) / 2;

        return Color.rgb(red, green, blue);
    }

    /**
     * Saving runs on an AsyncTask with a progress dialog. onPostExecute closes the screen and shows
     * the success toast, unless saving a new photo note failed, which keeps the screen open.
     */
    private void saveNote(final String title, final String note) {
        // The task's only result is either null or a caught exception, and onPostExecute uses that
        // to decide whether to close the screen.
        AsyncTask saveTask = new AsyncTask() {

            public final void onPreExecute() {
                progressDialog.show();
            }

            // Runs the database write off the main thread. It branches on the intent extras
            // exactly as onCreate did: none means insert a new photo note, otherwise update the
            // row of the current mode.
            public final Object doInBackground(Object... params) {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                notesDb.openDatabase();

                if (AddEditPhotos.this.getIntent().getExtras() == null) {
                    File dir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/DailyNotes/Media/");
                    // Creates the media folder on first use. The adapter later looks up every
                    // listed file under the same path.
                    dir.mkdirs();
                    // The random name is both the file name and the new row's photo value, so a
                    // new note starts with a one-entry photo list.
                    String id = generateRandomId();
                    File photoFile = new File(dir, id);

                    try {
                        FileOutputStream outputStream = new FileOutputStream(photoFile);
                        try {
                            // Drawn images are kept as lossless PNG (the quality value is ignored
                            // for PNG), and other images are JPEG at quality 90.
                            KapPic.croppedBitmap.compress(KapPic.isDrawnImage() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, KapPic.isDrawnImage() ? 100 : 90, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        String zamanstr = AddEditPhotos.this.alarmText;
                        int noteColorVal = AddEditPhotos.this.noteColor;
                        int textColorVal = AddEditPhotos.this.noteTextColor;
                        // Inserts the row with the lock, timestamp, file name, alarm text and both
                        // colors. The callback receives the new row id, and -1 means the insert
                        // failed, which skips scheduling the alarm and saving the location.
                        notesDb.insertNote(title, note, 0, lockPassword, dateFormat.format(date), null, id, "", "", zamanstr, noteColorVal, textColorVal, new RowIdCallback() {
                            @Override
                            public void onRowId(long rowId) {
                                if (rowId == -1) {
                                    return;
                                }
                                if (reminderTime != null) {
                                    AlarmScheduler scheduler = new AlarmScheduler(AddEditPhotos.this);
                                    scheduler.setAlarm(Long.valueOf(rowId), reminderTime);
                                }
                                // Only a location not yet tied to any note, marked "-1", is
                                // attached to the new row and stored.
                                if (location != null && location.noteId.equals("-1")) {
                                    location.noteId = String.valueOf(rowId);
                                    LocationStore.saveLocation(AddEditPhotos.this, location);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return ex;
                    }
                } else {
                    // Edits of a main-table note keep the current photoList, which DeletePhotoTask
                    // may have changed during this visit.
                    if (mode == 1) {
                        notesDb.updateNote(noteId, title, note, 0, lockPassword,
                                dateFormat.format(date), photoList, "", "", noteColor, noteTextColor);

                        // A missing "appWidgetId" extra reads as 0, which equals
                        // INVALID_APPWIDGET_ID, so only notes opened with a widget id refresh that
                        // widget and return it in the result.
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            Apwidget widget = new Apwidget();
                            widget.updateWidget(AddEditPhotos.this, AppWidgetManager.getInstance(AddEditPhotos.this), appWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(Activity.RESULT_OK, resultValue);
                        }

                    } else if (mode == 2) {
                        notesDb.updateArchiveNote(noteId, title, note, 0, lockPassword,
                                dateFormat.format(date), photoList, "", "", noteColor, noteTextColor);
                    }
                }

                return null;
            }

            // Runs on the main thread after the save. On success it finishes the screen and clears
            // KapPic's static bitmap and drawn flag, so the next new photo note does not reuse
            // this image.
            public final void onPostExecute(Object result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result instanceof Exception) {
                    Toast.makeText(AddEditPhotos.this, getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
                    return;
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

                Toast.makeText(AddEditPhotos.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();

                if (KapPic.croppedBitmap != null) {
                    KapPic.croppedBitmap = null;
                }
                KapPic.drawnImage = false;
            }
        };
        saveTask.execute();
    }

    /**
     * Dispatches the six toolbar buttons by view id. Each branch first collapses the floating
     * toolbar when it is open.
     */
    public void onClick(View v) {

        int id = v.getId();

        // Same validation and title fallback as onBackPressed: a blank note blocks the save, and a
        // missing title uses the note's first 50 characters.
        if (id == R.id.one_save) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            String title = titleEdit.getText().toString().trim();
            String note = noteEdit.getText().toString().trim();

            if (note.isEmpty() || note.length() == 0 || note.equals("")) {
                Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
            } else {
                if (title.isEmpty() || title.length() == 0 || title.equals("")) {

                    if (note.length() > 50) {
                        note = note.substring(0, Math.min(note.length(), 50));
                    }
                    saveNote(note, noteEdit.getText().toString().trim());
                } else {
                    saveNote(title, noteEdit.getText().toString().trim());
                }
            }

        } else if (id == R.id.one_mic) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            // Speech recognition with a free-form model in the device language. Before API 21 the
            // locale text is converted by hand, e.g. "en_US" becomes "en-US". Without a recognizer
            // app the toast explains why nothing happens.
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.LANGUAGE", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
            intent.putExtra("android.speech.extra.PROMPT", getString(R.string.speech_prompt));
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.one_lock) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            // A set password opens the unlock dialog ("0"), and an unlocked note opens the
            // set-password dialog ("1").
            if (lockPassword != null && !lockPassword.equals(" ")) {
                showLockDialog("0");
            } else {
                showLockDialog("1");
            }

        } else if (id == R.id.one_cancel) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            // Leaves without saving, and unlike a successful save it does not clear KapPic's
            // static bitmap.
            finish();
            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

        } else if (id == R.id.one_add) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            // Opens Mpsaview with the row id, the mode, the current photo list and "notcal" set to
            // "not". onResume re-reads the stored list on return.
            Intent intent = new Intent(AddEditPhotos.this, Mpsaview.class);
            intent.putExtra("id", noteId);
            intent.putExtra("bolum", mode);
            intent.putExtra("photo", photoList);
            intent.putExtra("notcal", "not");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        } else if (id == R.id.one_alarm) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
            }
            // With a reminder already picked, a dialog offers change or remove. Without one, the
            // picker opens directly.
            if (reminderTime != null) {


                final String[] grid = new String[]{getResources().getString(R.string.change), getResources().getString(R.string.remove)};

                final ArrayAdapter adapter;
                adapter = new ArrayAdapter(this, R.layout.mesdsdsitem_black, grid);

                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle(getResources().getString(R.string.hatirlatici));

                dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlgInterface, int which) {
                        switch (which) {
                            case 0:
                                // The picker returns through onActivityResult with request code 3.
                                Intent intent = new Intent(AddEditPhotos.this, AlAct.class);
                                intent.putExtra("rowID", noteId);
                                intent.putExtra("bolum", "notlar");
                                intent.putExtra("alarmstr", "");
                                startActivityForResult(intent, 3);
                                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                break;

                            case 1:
                                // Removing clears all three alarm fields, so a later insert stores
                                // no alarm text and schedules nothing.
                                alarmMillis = 0;
                                reminderTime = null;
                                alarmText = "";

                                break;
                        }
                    }
                });

                dialogBuilder.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlgInterface, int which) {
                        dlgInterface.cancel();
                    }
                });
                Dialog dlg = dialogBuilder.create();
                dlg.show();
            } else {
                Intent intent = new Intent(AddEditPhotos.this, AlAct.class);
                intent.putExtra("rowID", noteId);
                intent.putExtra("bolum", "notlar");
                intent.putExtra("alarmstr", "");
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }
        }

    }

    /**
     * "top" shows the toolbar with the down icon. Any other value hides it, which is how "bottom"
     * is used throughout.
     */
    public final void setToolbarPosition(String position) {
        if (position.equals("top")) {
            this.toolbarLayout.setVisibility(View.VISIBLE);
            this.toolbarFab.setImageResource(R.drawable.down_icon);

        } else {
            this.toolbarLayout.setVisibility(View.GONE);
            this.toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);

        }
    }

    /**
     * "1" asks for a new password and any other value asks for the current one to unlock. The
     * result only changes lockPassword and the lock icon and label in memory, and it reaches the
     * database at the next save.
     */
    private void showLockDialog(final String kilit) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder((this));
        if (kilit.equals("1")) {
            dialogBuilder.setTitle(getString(R.string.kilitle));
        } else {
            dialogBuilder.setTitle(getString(R.string.kilidiac));
        }
        final EditText input = new EditText(this);
        input.setHint(getString(R.string.sifre));
        // Number-only input, so passwords are digit strings.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        dialogBuilder.setView(input);
        dialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String password = input.getText().toString();

                if (kilit.equals("1")) {
                    // A new password needs at least two characters, e.g. "7" is rejected and "72"
                    // is accepted.
                    if ((password.length()) <= 1) {
                        Toast.makeText(AddEditPhotos.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                    } else {
                        lockIcon.setImageResource(R.drawable.ic_lock_open_white_48dp);
                        lockPassword = password;
                        lockText.setText(getResources().getString(R.string.kilidiac));
                        Toast.makeText(AddEditPhotos.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unlocking needs an exact match with the current password. On success the
                    // value goes back to the single space that means unlocked.
                    if (lockPassword.equals(password)) {
                        lockPassword = " ";
                        lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
                        lockText.setText(getResources().getString(R.string.kilitle));
                        Toast.makeText(AddEditPhotos.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddEditPhotos.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dlg = dialogBuilder.create();
        dlg.show();
    }

    /**
     * Called by the color sheet. The "note" tag recolors the toolbar, the bars and the background,
     * "text" recolors both text fields, and any other tag is ignored. The chosen colors are stored
     * at the next save.
     */
    public final void onColorSelected(String tag, int color) {
        if (tag.equals("note")) {
            noteColor = color;
            toolbarLayout.setBackgroundColor(noteColor);
            toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The dark bar color is recomputed from the new color with the same #222222 blend
                // used in onCreate.
                getWindow().setStatusBarColor(blendColors(noteColor, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColor);
            }

            // Follows the same wallpaper rule as onCreate, but the fallback blends the chosen
            // color with white instead of using lightColor. A chosen 0 with a missing file gives
            // rgb(127, 127, 127).
            if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
                if (noteColor == 0) {
                    File image = new File(
                            Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    boolean success = image.exists();
                    if (success) {
                        try {
                            backgroundLayout.setBackgroundDrawable(
                                    new BitmapDrawable(BitmapLoader.decodeSampled(image)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        backgroundLayout.setBackgroundColor(blendColors(noteColor, Color.WHITE));
                    }
                } else {
                    backgroundLayout.setBackgroundColor(blendColors(noteColor, Color.WHITE));
                }

            } else {
                backgroundLayout.setBackgroundColor(blendColors(noteColor, Color.WHITE));
            }
        } else if (tag.equals("text")) {
            noteTextColor = color;
            noteEdit.setTextColor(noteTextColor);
            titleEdit.setTextColor(noteTextColor);
        }
    }

    /**
     * Closes the database opened by onResume and saveNote once the activity goes away.
     */
    public void onDestroy() {
        if (notesDb != null) {
            notesDb.closeDatabase();
        }
        super.onDestroy();

    }

    /**
     * Shows the note's photo file names as tiles. Each tile opens Photviessd at its position or
     * deletes its file after confirmation. Deletion hands the list to DeletePhotoTask, which
     * rebuilds the "-"-joined string, stores it, and swaps the new list in.
     */
    public final class PhotoGridAdapter extends RecyclerView.Adapter {
        /**
         * Cast to Activity in onBindViewHolder to read the display width, so it must be an
         * Activity, which the activity passes as this.
         */
        Context context;
        List<String> photos;
        /**
         * Row id given to each DeletePhotoTask for the database update of the photo field.
         */
        Long noteId;

        /**
         * Loads a file that exists through Picasso, resized and center-cropped in RGB_565 (2 bytes
         * per pixel instead of 4) with a placeholder while loading. A missing file shows the
         * no-image drawable and the explanatory text instead.
         */
        private void loadThumbnail(File imageFile, ImageView photoView, int width, int height,
                                   TextView placeholderText) {
            if (imageFile.exists()) {
                placeholderText.setVisibility(View.GONE);
                Picasso.with(context).load(imageFile).resize(width, height).centerCrop().config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.place_holder).into(photoView, null);
                return;
            }

            placeholderText.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.drawable.notimage);
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoGridAdapter.PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.anphserm, parent, false));
        }

        /**
         * Binds one tile: it loads the thumbnail at a size chosen by the item count, then sets the
         * open and delete listeners and the tile width. The position captured here goes stale
         * after a removal, so deletion reads the holder's live position instead.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoGridAdapter.PhotoViewHolder holdere = (PhotoGridAdapter.PhotoViewHolder) holder;
            final String uri = photos.get(position);
            if (getItemCount() != 0) {
                // A null entry gets the no-image tile and no open listener, but it still gets the
                // delete listener.
                if (uri != null) {
                    File imgFile = new File(
                            Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + uri);
                    // One or two photos use the single-row layout and decode at 800x450. Three or
                    // more decode at 400x225, both 16:9.
                    if (getItemCount() == 1 || getItemCount() == 2) {
                        loadThumbnail(imgFile, holdere.photoView, 800,
                                450, holdere.placeholderText);
                    } else {
                        loadThumbnail(imgFile, holdere.photoView, 400,
                                225, holdere.placeholderText);
                    }

                    holdere.photoView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(AddEditPhotos.this, Photviessd.class);
                            // The cast holds because every list handed to this adapter in this
                            // file is an ArrayList.
                            intent.putStringArrayListExtra("photos", (ArrayList) photos);
                            intent.putExtra("pos", position);
                            intent.putExtra("renk", lightColor);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        }
                    });
                } else {
                    holdere.placeholderText.setVisibility(View.VISIBLE);
                    holdere.photoView.setImageResource(R.drawable.notimage);
                }
                holdere.deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddEditPhotos.this);

                        alertDialog.setTitle(getString(R.string.sil));
                        alertDialog.setMessage(getString(R.string.medyayisil));
                        alertDialog.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the holder's position when the user confirms, not when the
                                // tile was bound. NO_POSITION means the holder was unbound while
                                // the dialog was open, and then nothing is deleted.
                                int current = holdere.getAdapterPosition();
                                if (current == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                // The file is removed before the list is rebuilt, so a tile
                                // rebound in between shows the missing-image placeholder.
                                File file = new File(
                                        Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + photos.get(current));
                                if (file.exists()) {
                                    file.delete();

                                }
                                // The task gets the adapter's current list and the live position,
                                // and it writes the rebuilt list back to this note's row.
                                new PhotoGridAdapter.DeletePhotoTask(context, current, noteId).execute(photos);
                            }
                        });

                        alertDialog.setNegativeButton(getString(R.string.hayir), null).show();
                    }
                });
            }
            // A single photo fills the grid, and otherwise each tile takes half the display width,
            // e.g. 540 px on a 1080 px display, so two tiles fit per screen.
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            if (getItemCount() == 1) {
                holdere.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            } else {
                holdere.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        (int) (width / 2f), RecyclerView.LayoutParams.MATCH_PARENT));
            }
        }

        public final int getItemCount() {
            return this.photos.size();
        }

        PhotoGridAdapter(Context context, Long noteId, List<String> photos) {
            this.context = context;
            this.photos = photos;
            this.noteId = noteId;
        }

        /**
         * Replaces the list and rebinds every row, which refreshes the positions captured by the
         * open listeners.
         */
        public final void setPhotos(List<String> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }



        /**
         * Rebuilds the photo list without one position, off the main thread, then stores it and
         * updates the grid. It shows its own spinner dialog, separate from the activity's save
         * dialog.
         */
        final class DeletePhotoTask extends AsyncTask<List<String>, Void, String> {
            private int position;
            private long noteId;
            private ProgressDialog progressDialog;

            DeletePhotoTask(Context context, int position, long noteId) {
                this.position = position;
                this.noteId = noteId;
                progressDialog = new ProgressDialog(context);
            }

            public final void onPreExecute() {
                this.progressDialog.setMessage(context.getResources().getString(R.string.siliniyor));
                // Style 0 is the spinner style, and together with the indeterminate setting it
                // shows a spinner with no percentage.
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();

            }

            @SafeVarargs
            public final String doInBackground(List<String>... params) {

                List<String> photos = params[0];

                List<String> photoUriStrs = new ArrayList();
                String photoUriStrsss = "";
                if (photos.size() != 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        if (this.position != i) {
                            photoUriStrs.add((String) photos.get(i));
                        }
                    }
                    for (int j = 0; j < photoUriStrs.size(); j++) {
                        photoUriStrsss = photoUriStrsss + ((String) photoUriStrs.get(j));
                        if (j != photoUriStrs.size() - 1) {
                            photoUriStrsss = photoUriStrsss + "-";
                        }
                    }
                }
                return photoUriStrsss;
            }

            /**
             * On the main thread it stores the new list unless mode is 0, then copies it into the
             * activity's photoList so a later save or the add button uses it. An empty result
             * hides the grid and the pager.
             */
            public final void onPostExecute(String result) {

                String photoList = result;
                if (mode != 0) {
                    // updatePhoto receives the mode, so the write goes to the table that matches
                    // where the note was opened from.
                    notesDb.updatePhoto(noteId, photoList, mode, null);
                }
                AddEditPhotos.this.photoList = photoList;
                if (photoList.isEmpty()) {
                    photoGrid.setVisibility(View.GONE);
                    pagerLayout.setVisibility(View.GONE);
                } else {
                    photoGrid.setVisibility(View.VISIBLE);
                    pagerLayout.setVisibility(View.VISIBLE);

                    // Splits the stored text again to get the list that setPhotos installs after
                    // the removal animation.
                    final List<String> photoUriStrs = new ArrayList(Arrays.asList(photoList.split("-")));
                    // Dropping to one or two photos switches to the single-row layout used by
                    // onResume.
                    if (photoUriStrs.size() == 1 || photoUriStrs.size() == 2) {
                        photoGrid.setLayoutManager(
                                new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    // Removing the row first lets the list animate the deletion. Holders that stay
                    // on screen keep the position they were bound with, which is now one too high
                    // for every later row. After 500 ms, setPhotos swaps in the rebuilt list and
                    // rebinds every row, so the open listener gets its correct position again.
                    // The delete listener reads the holder's current position instead.
                    PhotoGridAdapter.this.photos.remove(position);
                    PhotoGridAdapter.this.notifyItemRemoved(position);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            PhotoGridAdapter.this.setPhotos(photoUriStrs);
                        }
                    }, 500);
                }

                // Dismissed whether or not any photos remain.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
        }

        /**
         * Holds the tile's image, its delete button and its no-image text, looked up once from the
         * tile layout when the holder is created.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView deleteButton;
            TextView placeholderText;
            ImageView photoView;


            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.photoView = (ImageView) itemView.findViewById(R.id.imageView2);
                this.deleteButton = (ImageView) itemView.findViewById(R.id.imgdelete);
                this.placeholderText = (TextView) itemView.findViewById(R.id.textViewyok);
            }
        }
    }


}
