/*
 * Builds a new diary note from content shared into the app and saves it through NoteDatabase.
 * onCreate reads the shared subject and text from the launch intent, and can also take a cropped
 * bitmap from Kappicshre, which it writes at once to external storage under a random name. The
 * user can then append barcode or speech results, set a numeric lock, pick a reminder and choose
 * colours; each choice is kept in fields until saving. saveNote inserts the row on a background
 * task, then schedules the reminder and stores the location against the new row id, and finally
 * closes the screen. Discarding the note deletes the media file written in onCreate, so no orphan
 * image is left on storage.
 */
package com.velsaria.diarywithlock;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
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
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Sharnote extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {
    /**
     * A single space means the note is unlocked; showLockDialog replaces it with the typed PIN and
     * puts the space back on unlock, and saveNote stores whatever value it holds.
     */
    public String password = " ";
    private static final Random random = new Random();
    ScrollView noteScroll;
    private EditText noteEdit;
    private EditText titleEdit;
    ImageView noteImage;
    FrameLayout noteFrame;
    NoteDatabase noteDb;
    Bitmap photo;
    LocationInfo noteInfo;
    Mytextviesd addressText;
    LinearLayout locLayout;
    TextView lockText;
    ImageView lockImage;
    ImageView pickerButton;
    View saveButton;
    View micButton;
    View lockButton;
    View cancelButton;
    View alarmButton;
    LinearLayout toolbar;
    FloatingActionButton toolbarFab;
    FloatingActionButton colorFab;
    /**
     * Serves both as the request code sent with the speech intent and as a case label in
     * onActivityResult, so it must stay a compile-time constant.
     */
    private final int speechRequestCode = 100;
    /**
     * A value of 0 means no colour was picked, so the colour sheet falls back to themeColor or
     * textColor; the raw value, 0 included, is what saveNote stores.
     */
    int noteColor;
    int noteTextColor;
    int themeColor;
    int textColor;
    int darkColor;
    int lightColor;
    String fontPath;
    int textSize;
    /**
     * Holds the name of the image written in onCreate; the empty string means no image, and the
     * cancel and discard paths test for it before deleting anything.
     */
    String mediaFileName = "";
    /**
     * Reminder time as "yyyy-MM-dd HH:mm:ss", set only once onActivityResult accepts a future
     * time; the empty string means no reminder and is stored as is.
     */
    String reminderText = "";
    String wallpaperName;
    String backgroundType;
    SharedPreferences prefs;
    long reminderMillis = 0;
    /**
     * Null when no reminder is set; the alarm button uses it to choose between the change/remove
     * menu and opening the picker directly, and saveNote schedules an alarm only when it is
     * non-null.
     */
    Calendar reminderCalendar;
    ProgressDialog progressDialog;
    int screenWidth;

    String titleText = "";

    /**
     * Builds a 10-character name by drawing each character uniformly from NUMERALS through the
     * shared Random, for example something like "k3Tq9ZbhR2". Nothing checks for an existing file
     * with the same name.
     */
    @SuppressLint("DefaultLocale")
    private static String randomCode() {
        String NUMERALS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        StringBuilder id = new StringBuilder(10);
        for (int countIds = 0; countIds < 10; countIds++)
            id.append(NUMERALS.charAt(random.nextInt(NUMERALS.length())));
        return id.toString();
    }

    /**
     * Wires views and listeners, applies the stored theme, font and size, and fills the fields
     * from the sharing intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adn_sershare);
        noteDb = new NoteDatabase(Sharnote.this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The width in pixels sizes the attached image below, so it must be read before the intent
        // is handled.
        screenWidth = displaymetrics.widthPixels;

        noteFrame = (FrameLayout) findViewById(R.id.viewnoteframe);
        noteScroll = (ScrollView) findViewById(R.id.notescroll);
        noteEdit = (EditText) findViewById(R.id.noteEdit);
        titleEdit = (EditText) findViewById(R.id.editText1);
        noteImage = (ImageView) findViewById(R.id.imageView_share);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        alarmButton = findViewById(R.id.one_alarm);
        locLayout = (LinearLayout) findViewById(R.id.loc_layout);
        addressText = (Mytextviesd) findViewById(R.id.addrestext);
        lockText = (TextView) findViewById(R.id.locktext);
        lockImage = (ImageView) findViewById(R.id.lockimage);
        pickerButton = (ImageView) findViewById(R.id.imageView14);
        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Sharnote.this, BrCActivity.class), 1);
            }
        });

        SharedPreferences settings = getSharedPreferences(getString(R.string.pref), 0);
        // The theme colour feeds the toolbar, the FABs and the two blends below; with the default
        // #3E50B4 (62,80,180), darkColor comes out as (48,57,107) and lightColor as (158,167,217).
        themeColor = settings.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = settings.getInt("textcolor", Color.BLACK);
        wallpaperName = settings.getString("notbackwall", "");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Background type comes from the default preferences, while the other settings come from
        // the named preferences file; both are read in this method.
        backgroundType = prefs.getString("notbaclist", "Color");
        darkColor = blendColors(themeColor, Color.parseColor("#222222"));
        lightColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
        fontPath = settings.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = settings.getInt("size", 19);
        // Fails at once if the stored font path does not name an asset, since createFromAsset
        // throws in that case.
        Typeface type = Typeface.createFromAsset(getAssets(), fontPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(themeColor);
        }
        String isimgalgi = "";
        Intent intent = getIntent();
        if (intent != null) {
            final String subject = intent.getExtras().getString(Intent.EXTRA_SUBJECT);
            String text = intent.getExtras().getString(Intent.EXTRA_TEXT);
            // A non-empty "isim" extra is the only signal that Kappicshre.croppedBitmap should be
            // attached; without it, mediaFileName is reset to empty.
            isimgalgi = intent.getExtras().getString("isim");

            if (isimgalgi != null && !isimgalgi.isEmpty()) {
                try {
                    photo = Kappicshre.croppedBitmap != null ? Kappicshre.croppedBitmap : null;
                    if (photo != null) {
                        // Keeps a 14:9 aspect ratio for the preview: a 1080px-wide screen gives a
                        // height of (1080/14)*9 ≈ 694px.
                        noteImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) ((screenWidth / 14f) * 9f)));
                        noteImage.setVisibility(View.VISIBLE);
                        noteImage.setImageBitmap(photo);
                        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // The file is written now, before the user saves, so every exit path that
                        // does not save must delete it.
                        mediaFileName = randomCode();

                        OutputStream outStream = null;
                        File file = new File(folder, mediaFileName);
                        outStream = new FileOutputStream(file);
                        // JPEG at quality 100 into a file named only with the random code and no
                        // extension; that same name is what saveNote stores.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();

                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    // On a write failure, any partly written file is removed and the name cleared,
                    // so the note is saved without an image rather than pointing at a broken file.
                    if (!mediaFileName.isEmpty()) {
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/", mediaFileName).delete();
                    }
                    mediaFileName = "";
                }
            } else mediaFileName = "";
            // The literal string "null" is treated like a missing extra, so it never ends up in
            // the note.
            if (text != null && !text.isEmpty() && !text.equals("null")) {
                noteEdit.setText(text);
                // Fallback title is the first 20 characters plus "...", added even to short text:
                // "Hello" becomes "Hello...".
                titleText = text.substring(0, Math.min(text.length(), 20)) + "...";
            } else {
                noteEdit.setText("");
            }
            if (subject != null && !subject.isEmpty() && !subject.equals("null")) {
                titleEdit.setText(subject);
            } else {
                // With no subject, the title falls back to the text prefix built above, or to the
                // empty string if there was no text.
                titleEdit.setText(titleText);
            }
        }
        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
        lockText.setText(getResources().getString(R.string.kilitle));

        // Posting the scroll defers it until after layout, so the note opens at the top even after
        // setText has filled it.
        noteScroll.post(new Runnable() {
            @Override
            public void run() {
                noteScroll.fullScroll(View.FOCUS_UP);
            }
        });

        // The wallpaper is used only when the preference says "Wallpaper", a name is stored and
        // the file exists; every other case, decode failures included, falls back to lightColor.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

            if (imgFile.exists()) {
                try {
                    noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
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

        progressDialog = new ProgressDialog(Sharnote.this);
        // Not cancelable, so the user cannot dismiss it while saveNote is still running in the
        // background.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);
        noteEdit.setTypeface(type);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);

        titleEdit.setTypeface(type);
        titleEdit.setTextColor(textColor);
        titleEdit.setTextSize(textSize + 2);
        // Toolbar
        toolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        toolbarFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        // Hide the toolbar when the note area is touched
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                return false;
            }
        });
        // Click on the fab button to show or hide the toolbar
        toolbarFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbar.getVisibility() == View.GONE) {
                    showToolbar("top");
                } else {
                    showToolbar("bottom");
                }

            }
        });

        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment.newBuilder(Sharnote.this, getSupportFragmentManager());
                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;
                builder.colorListener = Sharnote.this;
                // Opens the sheet with the colours already picked or, while noteColor and
                // noteTextColor are 0, with the theme and text defaults; choices come back through
                // onColorSelected.
                builder.build("Color", noteColor != 0 ? noteColor : themeColor, noteTextColor != 0 ? noteTextColor : textColor,
                        getResources().getString(R.string.background_color), getResources().getString(R.string.text_color));

            }
        });
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The alarm button is made visible here and handled in onClick like the other toolbar
        // buttons.
        alarmButton.setVisibility(View.VISIBLE);
        alarmButton.setOnClickListener(this);
        toolbar.setBackgroundColor(themeColor);
        toolbarFab.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(themeColor));

    }

    /**
     * Merges results from the barcode screen (1), speech recognition (speechRequestCode) and the
     * reminder picker (3) into the note state.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The barcode screen reports with result code 0 (RESULT_CANCELED), not RESULT_OK,
                // and its "Barcode" extra is what gets appended.
                if (resultCode == 0) {
                    if (data != null) {
                        String ntyx = noteEdit.getText().toString();
                        // A blank line separates the barcode from any existing text: "abc" plus
                        // "123" becomes "abc\n\n123", while an empty note becomes just "123".
                        String btmx = noteEdit.getText().toString().isEmpty() ? "" : "\n\n";
                        String retValue = ntyx + btmx + data.getStringExtra("Barcode");
                        noteEdit.setText(retValue);
                        int retl = retValue.length();
                        // Moving the cursor to the end keeps typing after the appended text
                        // instead of at the start.
                        noteEdit.setSelection(retl);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case speechRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String txt = noteEdit.getText().toString();
                    String spc = !noteEdit.getText().toString().isEmpty() ? " " : "";
                    // Only the first, best-ranked recognition result is used, joined with a single
                    // space when the note already has text.
                    txt += spc + result.get(0);
                    noteEdit.setText(txt);
                    noteEdit.setSelection(txt.length());
                }
                break;
            case 3:  // setting alarm
                // The reminder picker also returns with RESULT_CANCELED, carrying the picked time
                // in milliseconds under "Calendar"; a value of 0 means nothing was picked.
                if (resultCode == RESULT_CANCELED && data != null) {
                    reminderMillis = data.getLongExtra("Calendar", 0);
                    if (reminderMillis != 0) {
                        Calendar picked = Calendar.getInstance();
                        picked.setTimeInMillis(reminderMillis);
                        SimpleDateFormat alarmf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String gunluk = alarmf.format(picked.getTime());
                        try {
                            // Both times pass through the same format and parse, so they are
                            // compared to whole seconds; a picked time equal to or before now is
                            // refused with a toast, and the previous reminder stays as it was.
                            long alnzmn = alarmf.parse(alarmf.format(new Date())).getTime();
                            long alnz = alarmf.parse(gunluk).getTime();
                            if (alnzmn < alnz) {
                                reminderText = gunluk;
                                reminderCalendar = picked;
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

    // Averages the two colors channel by channel
    private static int blendColors(int from, int to) {
        final float ratio = 0.5f;
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * An empty note (after trim) asks before discarding; a non-empty one is saved instead of
     * simply closing.
     */
    @Override
    public void onBackPressed() {
        String note = noteEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        if (note.isEmpty() || note.length() == 0 || note.equals("")) {
            AlertDialog.Builder diyalok = new AlertDialog.Builder(Sharnote.this);
            diyalok.setTitle(getResources().getString(R.string.cik));
            diyalok.setMessage(getResources().getString(R.string.kayitetmek));
            // "No" has no listener, so the dialog just closes and the user stays on the note;
            // "Yes" removes the image written in onCreate before finishing.
            diyalok.setCancelable(false).setNegativeButton(getResources().getString(R.string.hayir), null).setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mediaFileName != null && !mediaFileName.isEmpty()) {
                        File myFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + mediaFileName);
                        if (myFile.exists()) {
                            myFile.delete();
                        }
                    }
                    Toast.makeText(Sharnote.this, getResources().getString(R.string.notyok) + getResources().getString(R.string.notkayiyedilmedi), Toast.LENGTH_SHORT).show();
                    Sharnote.this.finish();
                    Sharnote.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }
            });
            AlertDialog v = diyalok.create();
            v.show();
        } else {
            if (title.isEmpty() || title.length() == 0 || title.equals("")) {
                // An empty title falls back to the first 50 characters of the note, or to the
                // whole note if it is shorter.
                title = note.length() > 50 ? note.substring(0, Math.min(note.length(), 50)) : note;
            }
            saveNote(title, note);
        }
    }

    /**
     * Saves the note on an AsyncTask and then closes the activity; the title and text passed in
     * are already trimmed and non-empty, since both callers check this first.
     */
    private void saveNote(final String noteTitle, final String noteText) {
        new AsyncTask<Object, Object, Object>() {
            // To Save Note

            @Override
            protected void onPreExecute() {
                // Shown on the UI thread before the insert starts and dismissed in onPostExecute.
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                String title = noteTitle;
                String text = noteText;
                String timestamp, address, noteFile;
                String audioFileName = "";

                Date date = new Date();
                // The creation timestamp uses the same "yyyy-MM-dd HH:mm:ss" layout as
                // reminderText.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                timestamp = dateformat.format(date);
                noteFile = null;
                address = "";
                // Opened here and closed in onDestroy; the insert needs the database to be open.
                noteDb.openDatabase();
                final Sharnote sn = Sharnote.this;
                // Besides the text, the row carries the lock password, the image name, the
                // reminder text and both picked colours; the note file is null and the address and
                // audio name are empty.
                noteDb.insertNote(title, text, 0, sn.password, timestamp, noteFile,
                        mediaFileName, address, audioFileName, reminderText, noteColor, noteTextColor, new RowIdCallback() {
                            @Override
                            public void onRowId(long rowId) {
                                // Alarms and locations are keyed by the new row id, so both are
                                // skipped when the insert reports -1.
                                if (rowId != -1 && reminderCalendar != null) {
                                    AlarmScheduler scheduler = new AlarmScheduler(Sharnote.this);
                                    scheduler.setAlarm(rowId, reminderCalendar);
                                }
                                // The location is saved only when noteInfo is set, and gets the
                                // row id as its noteId first.
                                if (rowId != -1 && noteInfo != null) {
                                    noteInfo.noteId = String.valueOf(rowId);
                                    LocationStore.saveLocation(Sharnote.this, noteInfo);
                                }
                            }
                        });
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {


                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Opens Mannsciew only when Mannsciew.isActive is null, so the user lands on it
                // after this screen finishes; otherwise this screen just closes.
                if (Mannsciew.isActive == null) {
                    startActivity(new Intent(Sharnote.this, Mannsciew.class));
                }

                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

                Toast.makeText(Sharnote.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
            }

        }.execute((Object) null);


    }

    /**
     * Handles the five toolbar buttons; each first collapses the open toolbar so it does not stay
     * over the note.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_save:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                String note = noteEdit.getText().toString().trim();
                String title = titleEdit.getText().toString().trim();
                // The save button only warns on an empty note and stays open, unlike
                // onBackPressed, which offers to discard.
                if (note.isEmpty() || note.length() == 0 || note.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                } else {
                    if (title.isEmpty() || title.length() == 0 || title.equals("")) {
                        title = note.length() > 50 ? note.substring(0, Math.min(note.length(), 50)) : note;
                    }
                    saveNote(title, note);
                }
                break;
            case R.id.one_mic:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                Intent sti = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                sti.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Lollipop and later send a BCP 47 tag such as "en-US"; older versions build one
                // by replacing "_" with "-" in the locale string.
                sti.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                sti.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    // Devices with no speech activity throw ActivityNotFoundException, which
                    // becomes a toast instead of a crash.
                    startActivityForResult(sti, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_lock:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                // The unlocked sentinel (" " or null) opens the dialog in lock mode "1"; any other
                // value opens it in unlock mode "0".
                if (password == null || password.equals(" ")) {
                    showLockDialog("1");

                } else {
                    showLockDialog("0");

                }
                break;
            case R.id.one_cancel:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                // Cancelling discards the note without asking, so the image written in onCreate is
                // deleted here.
                if (mediaFileName != null && !mediaFileName.isEmpty()) {
                    File myFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + mediaFileName);
                    if (myFile.exists()) {
                        myFile.delete();
                    }
                }

                this.finish();
                this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                break;
            case R.id.one_alarm:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    showToolbar("bottom");
                }
                // With a reminder already set, the user chooses between changing and removing it;
                // without one, the picker opens directly.
                if (reminderCalendar != null) {
                    String[] lists = {getResources().getString(R.string.change),
                            getResources().getString(R.string.remove)};
                    final AlertDialog.Builder diyalok = new AlertDialog.Builder(Sharnote.this);
                    diyalok.setTitle(getResources().getString(R.string.hatirlatici));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.mesdsdsitem_black, lists);
                    diyalok.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: // change the reminder
                                    Intent aln = new Intent(Sharnote.this, AlAct.class);
                                    // The picker is started with rowID 0 and an empty "alarmstr"
                                    // each time, and its result arrives in onActivityResult under
                                    // request code 3.
                                    aln.putExtra("rowID", 0);
                                    aln.putExtra("bolum", "notlar");
                                    aln.putExtra("alarmstr", "");
                                    startActivityForResult(aln, 3);
                                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                    break;
                                case 1: // remove the reminder
                                    // Clearing all three fields makes saveNote store an empty
                                    // reminder and schedule no alarm.
                                    reminderMillis = 0;
                                    reminderCalendar = null;
                                    reminderText = "";
                                    break;
                            }
                        }
                    });
                    diyalok.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog diyalog = diyalok.create();
                    diyalog.show();
                } else {  // set the reminder
                    Intent aln = new Intent(Sharnote.this, AlAct.class);
                    aln.putExtra("rowID", 0);
                    aln.putExtra("bolum", "notlar");
                    aln.putExtra("alarmstr", "");
                    startActivityForResult(aln, 3);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }
                break;
        }
    }

    /**
     * "top" shows the toolbar and sets the collapse icon; any other value hides it and restores
     * the more icon.
     */
    public final void showToolbar(String pos) {
        if (pos.equals("top")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbarFab.setImageResource(R.drawable.down_icon);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * typ "1" locks with a new PIN and any other value unlocks with the current one; only the
     * password field and the lock icon and label change.
     */
    private void showLockDialog(final String typ) {
        AlertDialog.Builder diyalok = new AlertDialog.Builder(Sharnote.this);
        if (typ.equals("1")) {
            diyalok.setTitle(getString(R.string.kilitle));
        } else {
            diyalok.setTitle(getString(R.string.kilidiac));
        }
        final EditText ppt = new EditText(Sharnote.this);
        ppt.setHint(getString(R.string.sifre));
        // Numeric input brings up the number keyboard; the PIN is kept as the typed string.
        ppt.setInputType(InputType.TYPE_CLASS_NUMBER);
        ppt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        diyalok.setView(ppt);

        diyalok.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String pass = ppt.getText().toString();
                if (typ.equals("1")) {
                    // At least two digits are needed: "7" is refused, "42" is accepted.
                    if (pass.length() > 1) {
                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                        password = pass;
                        lockText.setText(getResources().getString(R.string.kilidiac));
                        Toast.makeText(Sharnote.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Sharnote.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unlocking needs the exact PIN; a match puts back the single-space sentinel
                    // and the lock label.
                    if (password.equals(pass)) {
                        password = " ";
                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                        lockText.setText(getResources().getString(R.string.kilitle));
                        Toast.makeText(Sharnote.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Sharnote.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = diyalok.create();
        dialog.show();
    }

    /**
     * Applies a colour from the action sheet: tag "note" recolours the bars, FABs and background,
     * tag "text" recolours both text fields, and other tags are ignored.
     */
    @Override
    public final void onColorSelected(String tag, int color) {
        if (tag.equals("note")) {
            noteColor = color;
            toolbar.setBackgroundColor(noteColor);
            toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The status bar uses the same half blend toward #222222 that onCreate applies to
                // the theme colour.
                getWindow().setStatusBarColor(blendColors(noteColor, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColor);
            }
            if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (imgFile.exists()) {
                    try {
                        // A readable wallpaper stays in place of the picked colour; if decoding
                        // fails, the old background is kept, because this catch sets no colour.
                        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The background is the picked colour blended halfway toward white, matching
                    // how lightColor comes from the theme.
                    noteFrame.setBackgroundColor(blendColors(noteColor, Color.WHITE));
                }
            } else {
                noteFrame.setBackgroundColor(blendColors(noteColor, Color.WHITE));
            }
        } else if (tag.equals("text")) {
            noteTextColor = color;
            noteEdit.setTextColor(noteTextColor);
            titleEdit.setTextColor(noteTextColor);
        }

    }

    /**
     * Closes the database opened in saveNote.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noteDb != null) {
            noteDb.closeDatabase();
        }
    }
}
