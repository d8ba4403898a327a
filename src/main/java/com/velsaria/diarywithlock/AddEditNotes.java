/*
 * Lets the user write a new diary note or edit an existing note or archived note, with a title, a
 * body, per-note colours, an optional numeric lock password, a reminder, and text added from a
 * barcode scan or from speech. onCreate builds the theme from preferences, then reads the intent
 * extras: no extras means a new note, mode 1 edits a note row, and mode 2 edits an archive row
 * using different column keys. Button clicks, activity results and colour picks only change fields
 * such as lockPassword, alarmString, alarmCalendar, noteBackground and noteTextColor. saveNote
 * reads those fields on a background task, inserts or updates the row, and then finishes the
 * activity.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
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
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the five toolbar buttons and as the listener for the colour
 * sheet, so onClick and onColorSelected below receive those callbacks.
 */
public class AddEditNotes extends AppCompatActivity
        implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {

    FloatingActionButton colorFab, fabToggle;
    LinearLayout toolbar;
    View saveButton, cancelButton, micButton, lockButton, alarmButton;
    LinearLayout locationLayout;
    /**
     * A single space means the note has no lock; null is treated the same way wherever the lock
     * state is checked, and any other value is the password saved with the note.
     */
    public String lockPassword = " ";
    String fontName, wallpaperName, backgroundType;
    Mytextviesd addressText;
    ImageView lockImage;
    TextView lockText;
    ImageView barcodeButton;
    /**
     * Stays 0 for a new note, and that 0 is still passed to the reminder screen as "rowID".
     */
    public long rowId;
    Bundle extras;
    /**
     * Set only once a picked reminder time is found to be in the future; after an insert it is
     * used to schedule the alarm, and the alarm button uses it to choose between the change/remove
     * menu and the picker.
     */
    Calendar alarmCalendar;
    LocationInfo location;
    /**
     * mode is 1 or 2 when set from extras and decides which table saveNote updates; a non-zero
     * widgetId makes the save refresh that home-screen widget.
     */
    int mode, textSize, textColor, darkColor, accentColor, lightColor, widgetId;
    /**
     * Request code for the speech recogniser, told apart in onActivityResult from 1 (barcode) and
     * 3 (reminder).
     */
    private final int speechRequestCode = 100;
    /**
     * Zero means the note has no colour of its own, so the theme colours are used; any non-zero
     * value overrides them and is saved with the note.
     */
    int noteBackground = 0, noteTextColor = 0;
    FrameLayout noteFrame;
    ScrollView noteScroll;
    private EditText bodyEdit, titleEdit;
    SharedPreferences defaultPrefs;
    ProgressDialog progressDialog;
    NoteDatabase dbHelper;
    /**
     * Empty means no reminder; otherwise it holds the picked time as "yyyy-MM-dd HH:mm:ss" and is
     * stored with a newly inserted note.
     */
    String alarmString = "";
    long alarmMillis = 0;

    /**
     * Keys for the intent extras and the location lookup; mode 2 swaps them for the archive names
     * in onCreate before any extra is read.
     */
    String lockKey = "kilit", rowIdColumn = "row_id", titleColumn = "title", noteColumn = "note";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adn);
        dbHelper = new NoteDatabase(this);
        noteFrame = findViewById(R.id.viewnoteframe);
        noteScroll = findViewById(R.id.notescroll);
        bodyEdit = findViewById(R.id.noteEdit);
        titleEdit = findViewById(R.id.editText1);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        alarmButton = findViewById(R.id.one_alarm);
        locationLayout = findViewById(R.id.loc_layout);
        addressText = findViewById(R.id.addrestext);
        lockText = findViewById(R.id.locktext);
        lockImage = findViewById(R.id.lockimage);
        barcodeButton = findViewById(R.id.imageView14);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddEditNotes.this, BrCActivity.class);
                startActivityForResult(intent, 1);

            }
        });

        // Theme settings come from the private preference file named by R.string.pref, while the
        // background type is read from the default preferences below.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);

        wallpaperName = prefs.getString("notbackwall", "");

        Log.d("AddEditNotes", "AddEditNotes...............notbackwall :: " + wallpaperName);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType = defaultPrefs.getString("notbaclist", "Color");
        // The status bar uses a darker shade and the note area a lighter shade of the accent; e.g.
        // the default #3E50B4 (62,80,180) gives dark (48,57,107) and light (158,167,217).
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");

        textSize = prefs.getInt("size", 19);
        // Font and size from preferences apply to both fields; a per-note text colour from the
        // extras can still replace textColor below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);

        // Status and navigation bar colours can only be set on API 21 and later, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= 21) {

            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);

        }

        extras = getIntent().getExtras();

        if (extras != null) {

            mode = extras.getInt("bolum");
            noteBackground = extras.getInt("note_color");
            noteTextColor = extras.getInt("note_textcolor");
            Log.d("AddEditNotes", String.valueOf(noteBackground));

            // A per-note text colour wins over the theme text colour.
            if (noteTextColor != 0)
                textColor = noteTextColor;

            // A per-note background becomes the accent, and both shades are derived again so the
            // bars, toolbar and buttons follow the note's colour.
            if (noteBackground != 0) {
                accentColor = noteBackground;

                darkColor = blendColors(accentColor, Color.parseColor("#222222"));
                lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
            }

            // Bars are applied again because accentColor and darkColor may have just changed.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(darkColor);
                getWindow().setNavigationBarColor(accentColor);

            }

            if (mode == 1) {

                // getLong and getInt return 0 when the extra is missing, so a note opened without
                // a widget keeps widgetId 0 and triggers no widget refresh.
                rowId = extras.getLong(rowIdColumn);
                lockPassword = extras.getString(lockKey);
                widgetId = extras.getInt("appWidgetId");

                // Loads a stored location for this note, keyed by the row id as text and by
                // noteColumn ("note" in mode 1); only when one exists is the location row shown
                // and made clickable.
                LocationStore.loadLocation(AddEditNotes.this, String.valueOf(rowId), noteColumn, new LocationCallback() {
                    @Override
                    public void onLocationLoaded(LocationInfo p1) {
                        location = p1;
                        if (location != null) {

                            locationLayout.setVisibility(View.VISIBLE);
                            addressText.setText(location.name + " / " + location.address);
                            locationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View p1) {

                                    // Builds a maps query from the coordinates, with the encoded
                                    // address in parentheses as the label; e.g. latitude 41.0,
                                    // longitude 29.0 and address "Park" give q=loc:41.0,29.0
                                    // (Park).
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.address) + ")"));
                                    intent.setPackage("com.google.android.apps.maps");
                                    startActivity(intent);

                                }


                            });

                        }
                    }
                });

            } else if (mode == 2) {

                // The keys must change before the extras are read, because the reads below use the
                // archive names in this mode.
                titleColumn = "archive_title";
                noteColumn = "archive_note";
                lockKey = "archive_kilit";
                rowIdColumn = "_id";
                rowId = extras.getLong(rowIdColumn);
                lockPassword = extras.getString(lockKey);

            }

            // Reads body and title with whichever column keys the mode has set.
            bodyEdit.setText(extras.getString(noteColumn));
            titleEdit.setText(extras.getString(titleColumn));

            // When unlocked the button shows the closed-lock icon and the lock label; when locked
            // it shows the open-lock icon and the unlock label, matching the dialog the click will
            // open.
            if (lockPassword == null || lockPassword.equals(" ")) {

                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));

            } else {

                lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));

            }

        } else {
            // Without extras the screen starts a new note; the reminder button is made visible
            // only in this branch.
            mode = 1;
            lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
            alarmButton.setVisibility(View.VISIBLE);
        }

        // Posted so the scroll runs after layout; run right away, the content might not be
        // measured yet and setting the text could leave the view scrolled down.
        noteScroll.post(new Runnable() {
            @Override
            public void run() {
                noteScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // The dialog cannot be dismissed by the user and is shown while saveNote works in the
        // background.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        Log.d("AddEditNotes", "AddEditNotes...............notbackwall.....noteback :: " + backgroundType);
        Log.d("AddEditNotes", "AddEditNotes...............********************.....note_color :: " + noteBackground);


        // A wallpaper image is used only when the background type is "Wallpaper", a wallpaper name
        // is stored and the note has no colour of its own; a missing file or an IOException while
        // decoding falls back to the light accent shade.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {

            if (noteBackground == 0) {

                File fdelete2 = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

                Log.d("AddEditNotes", "AddEditNotes...............notbackwall.....fdelete2 :: " + fdelete2);

                if (fdelete2.exists()) {
                    try {
                        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(fdelete2)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        noteFrame.setBackgroundColor(lightColor);
                    }
                } else {
                    noteFrame.setBackgroundColor(lightColor);

                }

            } else {

                noteFrame.setBackgroundColor(lightColor);

            }

        } else {

            noteFrame.setBackgroundColor(lightColor);
        }

        bodyEdit.setTypeface(typeface);
        bodyEdit.setTextColor(textColor);
        // setTextSize with a bare number uses sp units; the title gets two more, so the default 19
        // gives a body of 19 sp and a title of 21 sp.
        bodyEdit.setTextSize(textSize);


        titleEdit.setTypeface(typeface);
        titleEdit.setTextColor(textColor);
        titleEdit.setTextSize(textSize + 2);

        toolbar = findViewById(R.id.fabtoolbar_toolbar);
        fabToggle = findViewById(R.id.fabtoolbar_fab);
        colorFab = findViewById(R.id.fabtoolbar_color);
        // Touching the body hides the toolbar; returning false lets the EditText still handle the
        // touch so the cursor and keyboard work.
        bodyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p1, MotionEvent p2) {

                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                return false;

            }
        });
        // The floating button toggles the toolbar: hidden means show it, shown means hide it.
        fabToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                if (toolbar.getVisibility() == View.GONE) {

                    setToolbarPosition("top");

                } else {

                    setToolbarPosition("bottom");


                }
            }


        });
        // Opens the colour sheet starting from the note's own colours, or the theme colours when
        // they are 0; the picks come back through onColorSelected.
        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment
                        .newBuilder(AddEditNotes.this, getSupportFragmentManager());
                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;
                builder.colorListener = AddEditNotes.this;

                builder.build("Color", (noteBackground != 0) ? noteBackground : accentColor,
                        (noteTextColor != 0) ? noteTextColor : textColor,
                        getResources().getString(R.string.background_color),
                        getResources().getString(R.string.text_color));

            }
        });

        // All five toolbar buttons go to the shared onClick switch below.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        // accentColor already holds the note colour here when one was passed in.
        toolbar.setBackgroundColor(accentColor);
        fabToggle.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d("AddEditNotes", "AddEditNotes..........onActivityResult...................data.. :::: " + data);

        // Request code 1 is the barcode screen, 3 the reminder picker and speechRequestCode the
        // speech recogniser.
        if (requestCode == 1) {
            // Barcode scan result
            if (resultCode != 0) {
                return;
            }
            if (data != null) {
                // The scanned text is added after a blank line unless the body is empty; e.g. body
                // "abc" and barcode "123" give "abc\n\n123", and the cursor moves to the end.
                String strBarcode = data.getStringExtra("Barcode");
                String newNote = bodyEdit.getText().toString() + (bodyEdit.getText().toString().isEmpty() ? "" : "\n\n") + strBarcode;
                bodyEdit.setText(newNote);
                bodyEdit.setSelection(newNote.length());
            } else {
                // A result with no intent data means no barcode came back.
                Toast.makeText(this, this.getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            // Reminder time picked; only accepted if it lies in the future
            if (resultCode == 0 && data != null) {

                // A missing extra reads as 0 and is treated as no time picked.
                alarmMillis = data.getLongExtra("Calendar", 0);
                if (alarmMillis != 0) {
                    Calendar pickedCalendar = Calendar.getInstance();
                    pickedCalendar.setTimeInMillis(alarmMillis);
                    // Both the current time and the picked time go through the same
                    // seconds-precision format, so milliseconds are dropped before comparing; e.g.
                    // now 10:00:00.900 and a pick of 10:00:00.100 become equal and the pick is
                    // rejected.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String dateString = formatter.format(pickedCalendar.getTime());

                    try {
                        Date gettedDate = new Date();
                        String formattedDate = formatter.format(gettedDate);
                        long currentTime = formatter.parse(formattedDate).getTime();
                        long getTime = formatter.parse(dateString).getTime();
                        // alarmString and alarmCalendar depend on this check. alarmMillis
                        // already holds the picked time whether or not it is in the future.
                        if (currentTime < getTime) {
                            alarmString = dateString;
                            alarmCalendar = pickedCalendar;

                        } else {
                            // A past or present time leaves any earlier accepted alarmString and
                            // alarmCalendar in place.
                            Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == speechRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> speech = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first recognition result is used and added after a single space; e.g.
                // body "hello" and speech "world" give "hello world".
                String speechTxt = speech.get(0);
                String newNote = bodyEdit.getText().toString()
                        + (bodyEdit.getText().toString().isEmpty() ? "" : " ") + speechTxt;
                bodyEdit.setText(newNote);
                bodyEdit.setSelection(newNote.length());
            }
        }
    }

    // Averages the two colours channel by channel
    private static int blendColors(int color1, int color2) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        // Color.rgb makes the result fully opaque whatever alpha the inputs had, and integer
        // division rounds down, e.g. red 62 with 255 gives 158.
        return Color.rgb((r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2);
    }

    @Override
    public void onBackPressed() {

        // Back saves instead of just closing: a body that is empty after trimming closes the
        // screen without saving, a non-empty title is kept, and otherwise the title is built from
        // the body.
        String bodyStr = bodyEdit.getText().toString().trim();
        String titleStr = titleEdit.getText().toString().trim();
        if (bodyStr.isEmpty() || (bodyStr.length() == 0) || (bodyStr.equals(""))) {
            Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        } else if (!titleStr.isEmpty() && !(titleStr.length() == 0) && !(titleStr.equals(""))) {
            saveNote(titleStr, bodyStr);
        } else {
            // An empty title is replaced by the first 50 characters of the body; e.g. an
            // 80-character body gives characters 0 to 49, and a 30-character body is used whole.
            String newTitle = bodyStr.length() > 50
                    ? bodyStr.substring(0, Math.min(bodyStr.length(), 50))
                    : bodyStr;
            saveNote(newTitle, bodyStr);
        }
    }

    /**
     * The progress dialog is shown on the UI thread, the database work runs in doInBackground, and
     * onPostExecute dismisses the dialog, closes the screen and shows the success toast; finish
     * happens only there, so the screen stays open while the save runs.
     */
    private void saveNote(final String title, final String body) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object... voids) {
                Date currentDate = new Date();
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                // The database is opened here for each save and closed in onDestroy.
                dbHelper.openDatabase();

                // No extras means this is a new note, so it is inserted; alarm and colours are
                // copied to locals before being passed in with the insert.
                if (extras == null) {
                    String tempAlarm = alarmString;
                    int tempBackground = noteBackground;
                    int tempTextColor = noteTextColor;
                    dbHelper.insertNote(title, body, 0, lockPassword, formatDate.format(currentDate), null, "", "", "",
                            tempAlarm, tempBackground, tempTextColor,  new RowIdCallback(){
                                @Override
                                public void onRowId(long p1) {

                                    // The callback receives the new row id, with -1 treated as a
                                    // failed insert; the alarm is scheduled only for a real row
                                    // and an accepted reminder time.
                                    if (p1 != -1 && alarmCalendar != null) {

                                        new AlarmScheduler(AddEditNotes.this).setAlarm(p1, alarmCalendar);
                                    }

                                    Log.d("AddEditNotes", "AddEditNotes..................saveNote...........moduleLocation.. :::: " + location);

                                    // A location whose noteId is still "-1" has not been tied to a
                                    // note, so it is given the new row id and stored again.
                                    if(p1 != -1 && location != null && location.noteId.equals("-1")){
                                        location.noteId = String.valueOf(p1);
                                        LocationStore.saveLocation( AddEditNotes.this, location);
                                    }

                                }
                            });

                } else {
                    // Mode 1 updates the notes row; when opened from a widget, the widget is
                    // redrawn and its id is set as the activity result.
                    if (mode == 1) {
                        dbHelper.updateNote(rowId, title, body, 0, lockPassword,
                                formatDate.format(currentDate), "", "", "",
                                noteBackground, noteTextColor);

                        if (widgetId != 0) {
                            AppWidgetManager widgetManager = AppWidgetManager.getInstance(AddEditNotes.this);
                            new Apwidget().updateWidget(AddEditNotes.this, widgetManager, widgetId);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                            setResult(RESULT_OK, resultValue);
                        }
                    } else if (mode == 2) {
                        // Mode 2 writes the same fields to the archive row with the _id read in
                        // onCreate.
                        dbHelper.updateArchiveNote(rowId, title, body, 0, lockPassword,
                                formatDate.format(currentDate), "", "", "",
                                noteBackground, noteTextColor);
                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Guarded so the dismiss happens only while the dialog is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                Toast.makeText(AddEditNotes.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }


    @Override
    public void onClick(View p1) {
        // Each branch first hides the toolbar if it is showing.
        switch (p1.getId()) {

            case R.id.one_save:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                String bodyStr = bodyEdit.getText().toString().trim();
                String titleStr = titleEdit.getText().toString().trim();
                // Same rules as onBackPressed, except that an empty body only shows the toast and
                // keeps the screen open.
                if (bodyStr.isEmpty() || (bodyStr.length() == 0) || (bodyStr.equals(""))) {
                    Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                } else if (!titleStr.isEmpty() && !(titleStr.length() == 0) && !(titleStr.equals(""))) {
                    saveNote(titleStr, bodyStr);
                } else {
                    String newTitle = bodyStr.length() > 50
                            ? bodyStr.substring(0, Math.min(bodyStr.length(), 50))
                            : bodyStr;
                    saveNote(newTitle, bodyStr);
                }
                break;

            case R.id.one_mic:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Before Lollipop there is no toLanguageTag, so the locale string is turned into
                // tag form, e.g. "en_US" becomes "en-US".
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    // Devices without a speech recogniser throw ActivityNotFoundException, which
                    // is caught to show a toast.
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AddEditNotes.this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_lock:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // "1" opens the dialog that sets a password, "0" the one that removes it.
                if (lockPassword == null || lockPassword.equals(" ")) {
                    showLockDialog("1");
                } else {
                    showLockDialog("0");
                }
                break;

            case R.id.one_cancel:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                break;
            case R.id.one_alarm:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarPosition("bottom");
                }

                // With a reminder already accepted, the user can pick a new time or remove it;
                // otherwise the picker opens straight away.
                if (alarmCalendar != null) {

                    String[] strings = {getResources().getString(R.string.change), getResources().getString(R.string.remove)};
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hatirlatici));
                    builder.setAdapter(new ArrayAdapter<String>(this, R.layout.mesdsdsitem_black, strings), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface p1, int p2) {

                            switch (p2) {
                                case 0:

                                    // Picking a new time uses request code 3, so the result goes
                                    // through the same future-time check.
                                    Intent intent = new Intent(AddEditNotes.this, AlAct.class);
                                    intent.putExtra("rowID", rowId);
                                    intent.putExtra("bolum", "notlar");
                                    intent.putExtra("alarmstr", "");
                                    startActivityForResult(intent, 3);
                                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

                                    break;
                                case 1:
                                    // Removing clears all three alarm fields, so no alarm is
                                    // scheduled and an empty alarm string is saved.
                                    alarmMillis = 0;
                                    alarmCalendar = null;
                                    alarmString = "";
                                    break;
                            }

                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                } else {

                    // For a new note rowId is still 0 here, because the row does not exist until
                    // saveNote inserts it.
                    Intent alarmIntent = new Intent(this, AlAct.class);
                    alarmIntent.putExtra("rowID", rowId);
                    alarmIntent.putExtra("bolum", "notlar");
                    alarmIntent.putExtra("alarmstr", "");
                    startActivityForResult(alarmIntent, 3);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

                }


        }
    }

    /**
     * "top" shows the toolbar and switches the button to the down icon; any other string hides it.
     */
    public void setToolbarPosition(String pos) {

        if (pos.equals("top")) {
            toolbar.setVisibility(View.VISIBLE);

            fabToggle.setImageResource(R.drawable.down_icon);

        } else {

            toolbar.setVisibility(View.GONE);
            fabToggle.setImageResource(R.drawable.ic_more_vert_white_48dp);

        }

    }


    /**
     * Lock changes are kept only in lockPassword and reach the database only when the note is
     * saved.
     */
    private void showLockDialog(final String locktNumber) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        if (locktNumber.equals("1")) {
            dialog.setTitle(getString(R.string.kilitle));
        } else {
            dialog.setTitle(getString(R.string.kilidiac));
        }

        // Numeric input only; the dialog cannot be cancelled from outside and is closed with its
        // two buttons.
        final EditText enterPass = new EditText(this);
        enterPass.setHint(getString(R.string.sifre));
        enterPass.setInputType(InputType.TYPE_CLASS_NUMBER);
        enterPass.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setView(enterPass);
        dialog.setCancelable(false)
                .setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int id) {
                        String getText = enterPass.getText().toString();
                        if (locktNumber.equals("1")) {
                            // A new password needs at least two characters: "7" is rejected and
                            // "73" accepted.
                            if (getText.length() > 1) {

                                lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                                lockPassword = getText;
                                lockText.setText(getResources().getString(R.string.kilidiac));
                                Toast.makeText(AddEditNotes.this, getString(R.string.basarili),
                                        Toast.LENGTH_LONG).show();

                            } else {

                                Toast.makeText(AddEditNotes.this, getString(R.string.sifrekisa),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {

                            // lockPassword is not null here, because this branch is only reached
                            // when the lock button found a real password.
                            if (lockPassword.equals(getText)) {

                                // Matching the typed password resets the field to the single-space
                                // value that means unlocked.
                                lockPassword = " ";
                                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                                lockText.setText(getResources().getString(R.string.kilitle));
                                Toast.makeText(AddEditNotes.this, getString(R.string.basarili),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(AddEditNotes.this, getString(R.string.sifrehata),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();

    }

    @Override
    protected void onDestroy() {
        // Closes the database opened by saveNote; onDestroy follows finish, which runs after the
        // background save returns.
        super.onDestroy();
        if (dbHelper != null)
            dbHelper.closeDatabase();
    }

    /**
     * Only keys "note" and "text" are handled; any other key is ignored.
     */
    @Override
    public void onColorSelected(String key, int color) {

        if (key.equals("note")) {

            // The picked background recolours the toolbar, buttons and bars at once and is saved
            // later with the note.
            noteBackground = color;
            toolbar.setBackgroundColor(noteBackground);
            fabToggle.setBackgroundTintList(ColorStateList.valueOf(noteBackground));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteBackground));

            if (Build.VERSION.SDK_INT >= 21) {

                getWindow().setStatusBarColor(blendColors(noteBackground, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteBackground);

            }

            Log.d("AddEditNotes", "AddEditNotes......onList.........notbackwall.....noteback :: " + backgroundType);
            Log.d("AddEditNotes", "AddEditNotes......onList.........notbackwall :: " + wallpaperName);
            Log.d("AddEditNotes", "AddEditNotes......onList.....@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@....note_color :: " + noteBackground);

            // Same background rules as onCreate; the wallpaper is chosen only if the picked colour
            // is 0, and a decode IOException leaves the current background unchanged.
            if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {

                if (noteBackground == 0) {

                    File fdelete2 = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

                    Log.d("AddEditNotes", "AddEditNotes......onList.........notbackwall.....fdelete2 :: " + fdelete2);


                    if (fdelete2.exists()) {
                        try {
                            noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(fdelete2)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The note area uses the colour averaged with white; e.g. pure red
                        // (255,0,0) gives (255,127,127).
                        noteFrame.setBackgroundColor(blendColors(noteBackground, Color.WHITE));

                    }

                } else {

                    noteFrame.setBackgroundColor(blendColors(noteBackground, Color.WHITE));

                }

            } else {

                noteFrame.setBackgroundColor(blendColors(noteBackground, Color.WHITE));
            }

        } else if (key.equals("text")) {

            // The text colour is applied to both fields at once and saved with the note.
            noteTextColor = color;
            bodyEdit.setTextColor(noteTextColor);
            titleEdit.setTextColor(noteTextColor);

        }

    }
}
