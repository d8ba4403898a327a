/*
 * Activity for editing a regular or an archived note, chosen by the bolum extra, with optional
 * playback of an attached audio file, text added by speech or by BrCActivity, a numeric lock
 * password and per-note colors. onCreate reads the note from the launching intent's extras, takes
 * colors, font and text size from preferences and wires the buttons; when bolum is 2 the extra
 * keys are switched to archive_ names before anything is read. Edits stay in the views and in
 * lockPassword, noteColorValue and noteTextColorValue until saveNote writes them through
 * NoteDatabase on a background task and closes the screen. The shared mediaPlayer is paused by
 * onPause and released by onDestroy.
 */
package com.velsaria.diarywithlock;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.widgecretemore.Apwidget;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddEditSong extends android.support.v7.app.AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, View.OnClickListener, View.OnTouchListener, ActionSheetFragment.OnColorSelectedListener  {

    /**
     * Extra keys for a regular note. onCreate replaces them with archive_ keys when bolum is 2, so
     * any read that uses them must come after that switch.
     */
    String editKey = "duzen";
    String lockKey = "kilit";
    String noteKey = "note";
    String colorKey = "renk";
    /**
     * Must stay a compile-time constant, because onActivityResult uses it as a case label.
     */
    private final int speechRequestCode = 100;
    String idKey = "row_id";
    String audioKey = "ses";
    String dateKey = "tarih";
    String titleKey = "title";
    ProgressDialog progressDialog;
    NoteDatabase noteDb;
    private EditText noteEdit;
    private EditText titleEdit;
    View saveButton;
    View micButton;
    View lockButton;
    View cancelButton;
    /**
     * Either a single space or null means no password is set. onCreate, onClick and
     * showPasswordDialog all test for both.
     */
    public String lockPassword = " ";
    SeekBar seekBar;
    public int currentPosition;
    public int duration;
    /**
     * Created with the activity on the main thread. updateSeekProgress posts itself through it
     * once per second.
     */
    private final Handler handler = new Handler();
    /**
     * Gets a data source only when the note has an audio name. onDestroy releases it and sets it
     * to null, so the later null checks skip playback.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    Uri mediaUri;
    /**
     * noteColor and textColor start from preferences and are replaced by per-note values when the
     * extras carry non-zero ones. statusColor is the darker blend used for the system bars and the
     * play button.
     */
    int noteColor, textColor, statusColor;
    SharedPreferences prefs;
    TextView lockText;
    ImageView lockImage;
    Mytextviesd addressText;
    LocationInfo location = null;
    ImageView noteImage;
    long noteId;
    String audioName;
    TextView startTimeText;
    TextView stopTimeText;
    ScrollView noteScroll;
    int textSize;
    String fontName;
    FloatingActionButton playButton;
    FloatingActionButton fabToggle;
    FloatingActionButton colorButton;
    LinearLayout toolbarLayout;
    LinearLayout locationLayout;
    FrameLayout noteFrame;
    String wallpaperName;
    String backgroundType;
    int textBgColor;
    int noteType;
    /**
     * Zero means the note has no color of its own and the preference colors apply. A color picked
     * in the sheet is stored here and passed to the database on save.
     */
    int noteColorValue = 0;
    int noteTextColorValue = 0;
    /**
     * Read only for regular notes. A missing extra gives 0, which equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so saveNote skips the widget refresh.
     */
    int appWidgetId;

    /**
     * Builds the whole screen from the intent extras and preferences. Extras are optional: without
     * them the fields stay empty and the default colors apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_s);

        noteDb = new NoteDatabase(this);
        noteFrame = findViewById(R.id.viewnoteframe);
        noteEdit = findViewById(R.id.noteEdit);
        noteScroll = findViewById(R.id.notescroll);
        titleEdit = findViewById(R.id.editText1);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        lockText = findViewById(R.id.locktext);
        locationLayout = findViewById(R.id.loc_layout);
        addressText = findViewById(R.id.addrestext);
        lockImage = findViewById(R.id.lockimage);
        noteImage = findViewById(R.id.imageView14);

        // BrCActivity is started with request code 1. Its returned text is appended to the note in
        // onActivityResult case 1.
        noteImage.setOnClickListener(v -> {
            Intent intent = new Intent(AddEditSong.this, BrCActivity.class);
            startActivityForResult(intent, 1);
        });

        // Two stores are read. The named preference file holds colors, font, size and wallpaper
        // name; the default preferences hold the background type.
        SharedPreferences prefser = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        noteColor = prefser.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefser.getInt("textcolor", Color.BLACK);
        wallpaperName = prefser.getString("notbackwall", "");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType = prefs.getString("notbaclist", "Color");

        // Each channel is averaged with 0x22. For example, a red of 100 becomes (100 + 34) / 2 =
        // 67, giving a darker shade for the bars.
        statusColor = blendColors(noteColor, Color.parseColor("#222222"));
        textBgColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));

        fontName = prefser.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = prefser.getInt("size", 19);

        // fontName is an asset path, so a preference naming a missing asset makes createFromAsset
        // fail here.
        Typeface typefaces = Typeface.createFromAsset(getAssets(), fontName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusColor);
            getWindow().setNavigationBarColor(noteColor);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 1 selects a regular note and 2 an archived one. Any other value reads only the text,
            // title and lock state under the regular keys.
            noteType = extras.getInt("bolum");

            noteColorValue = extras.getInt("note_color");
            noteTextColorValue = extras.getInt("note_textcolor");
            String.valueOf(noteColorValue);
            // A stored value of 0 cannot be told from "no color", so a per-note color only takes
            // effect when it is non-zero.
            if (noteTextColorValue != 0)
                textColor = noteTextColorValue;
            if (noteColorValue != 0) {
                noteColor = noteColorValue;
                statusColor = blendColors(noteColor, Color.parseColor("#222222"));
                // -1 as an ARGB int is opaque white, so this gives the same light blend as the
                // #FFFFFF blend above.
                textBgColor = blendColors(noteColor, -1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(statusColor);
                getWindow().setNavigationBarColor(noteColor);
            }

            if (noteType == 1) {
                // The widget id and the location lookup exist only for regular notes.
                noteId = extras.getLong(idKey);
                lockPassword = extras.getString(lockKey);
                audioName = extras.getString(audioKey);
                appWidgetId = extras.getInt("appWidgetId");

                // The note id, as a string, plus the note key identify the stored location. A null
                // result leaves the location row hidden.
                LocationStore.loadLocation(AddEditSong.this, String.valueOf(noteId), noteKey, loadedLocation -> {
                    location = loadedLocation;

                    if (location != null) {
                        locationLayout.setVisibility(View.VISIBLE);
                        addressText.setText(location.name + " / " + location.address);
                        locationLayout.setOnClickListener(v -> {
                            // Builds a map query from the latitude and longitude, with the
                            // URL-encoded address in parentheses, and limits the intent to the
                            // package set on it.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude
                                            + " (" + Uri.encode(location.address) + ")"));
                            intent.setPackage("com.google.android.apps.maps");
                            startActivity(intent);
                        });
                    }
                });
            } else if (noteType == 2) {
                // Archived notes arrive under these keys and use _id as the id key. Both the reads
                // below and the text and title reads after the audio setup depend on this switch.
                titleKey = "archive_title";
                noteKey = "archive_note";
                lockKey = "archive_kilit";
                editKey = "archive_duzen";
                colorKey = "archive_renk";
                idKey = "_id";
                dateKey = "archive_tarih";
                audioKey = "archive_ses";
                noteId = extras.getLong(idKey);
                lockPassword = extras.getString(lockKey);
                audioName = extras.getString(audioKey);
            }
            // Audio files are looked up by name in the Media folder under external storage. A null
            // or empty name leaves the player without a source.
            if (audioName != null && !audioName.equals("")) {
                mediaUri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audioName);
                try {
                    mediaPlayer.setDataSource(this, mediaUri);
                    // Resets the button icon when playback reaches the end, so the next tap starts
                    // playback again.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        if (playButton != null)
                            playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                    });
                } catch (IllegalArgumentException | IllegalStateException |
                         SecurityException | IOException e) {
                    e.printStackTrace();
                }
                try {
                    // prepare() is synchronous, so the player is ready by the time the play button
                    // is tapped. Errors are only printed.
                    mediaPlayer.prepare();
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Reads through noteKey and titleKey, which already hold the archive names when bolum
            // is 2.
            noteEdit.setText(extras.getString(noteKey));
            titleEdit.setText(extras.getString(titleKey));

            // The button shows the action a tap will perform: kilitle opens the set-password
            // dialog and kilidiac the remove-password dialog, matching onClick.
            if (lockPassword == null || lockPassword.equals(" ")) {
                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            } else {
                lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));
            }
        }
        // Posting runs the scroll after layout, once the text set above has been measured.
        noteScroll.post(() -> noteScroll.fullScroll(ScrollView.FOCUS_UP));

        // A wallpaper is used only when the background type is "Wallpaper", a name is stored, the
        // note has no own color and the file exists. Every other case, including a failed decode,
        // paints textBgColor.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            if (noteColorValue == 0) {
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (imgFile.exists()) {
                    try {
                        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        noteFrame.setBackgroundColor(textBgColor);
                    }
                } else
                    noteFrame.setBackgroundColor(textBgColor);
            } else
                noteFrame.setBackgroundColor(textBgColor);
        } else
            noteFrame.setBackgroundColor(textBgColor);

        // Shared with saveNote. It is not cancelable, so it cannot be dismissed while the save
        // runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        stopTimeText = findViewById(R.id.textstop);
        startTimeText = findViewById(R.id.textstart);

        noteEdit.setTypeface(typefaces);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);

        titleEdit.setTypeface(typefaces);
        titleEdit.setTextColor(textColor);
        titleEdit.setTextSize(textSize + 2);

        seekBar = findViewById(R.id.seekBar1);
        // Progress is a percentage from 0 to 99. updateSeekProgress writes into this range and the
        // listener below reads from it.
        seekBar.setMax(99);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mediaPlayer != null) {
                    // Only user drags seek, because updateSeekProgress also changes progress. With
                    // a 185000 ms track, dragging to 40 gives 185000 / 100 * 40 = 1850 * 40 =
                    // 74000 ms.
                    if (fromUser) {
                        // progress is a percentage of the track length
                        mediaPlayer.seekTo(mediaPlayer.getDuration() / 100 * progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playButton = findViewById(R.id.Button04);
        playButton.setBackgroundTintList(ColorStateList.valueOf(statusColor));
        // One button toggles between start and pause, based on isPlaying.
        playButton.setOnClickListener(v -> {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_action_pause);
                // duration must be set before updateSeekProgress runs, since it divides by this
                // value.
                duration = mediaPlayer.getDuration();
                updateSeekProgress();

                currentPosition = mediaPlayer.getCurrentPosition();
                // Minutes plus the leftover seconds. For 125000 ms, toMinutes gives 2 and
                // toSeconds gives 125 - 120 = 5, shown as "02:05".
                stopTimeText.setText(String.format("%02d", MILLISECONDS.toMinutes(duration)) + ":" + String.format("%02d", MILLISECONDS.toSeconds(duration) - MINUTES.toSeconds(MILLISECONDS.toMinutes(duration))));
                startTimeText.setText(String.format("%02d", MILLISECONDS.toMinutes(currentPosition)) + ":" + String.format("%02d", MILLISECONDS.toSeconds(currentPosition) - MINUTES.toSeconds(MILLISECONDS.toMinutes(currentPosition))));
            } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            }
        });

        toolbarLayout = findViewById(R.id.fabtoolbar_toolbar);
        fabToggle = findViewById(R.id.fabtoolbar_fab);
        colorButton = findViewById(R.id.fabtoolbar_color);
        // Touching the text collapses the open toolbar. Returning false lets the EditText still
        // handle the touch for cursor and keyboard.
        noteEdit.setOnTouchListener((view, motionEvent) -> {
            if (toolbarLayout.getVisibility() == View.VISIBLE)
                setToolbarPosition("bottom");
            return false;
        });

        fabToggle.setOnClickListener(view -> {
            if (toolbarLayout.getVisibility() == View.GONE) {
                setToolbarPosition("top");
            } else {
                setToolbarPosition("bottom");
            }
        });

        colorButton.setOnClickListener(view -> {
            // The sheet opens with the note's own colors when set, otherwise the defaults. The
            // chosen colors come back through onColorSelected.
            ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment.newBuilder(AddEditSong.this, getSupportFragmentManager());
            builder.cancelTitle = getResources().getString(R.string.kapat);
            builder.cancelableOnTouchOutside = true;
            builder.colorListener = AddEditSong.this;
            builder.build("Color", noteColorValue != 0 ? noteColorValue : noteColor, noteTextColorValue != 0 ? noteTextColorValue : textColor,
                    getResources().getString(R.string.background_color), getResources().getString(R.string.text_color));
        });

        // These four buttons are dispatched by view id in onClick.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Uses noteColor, which already holds a non-zero per-note color from the extras.
        toolbarLayout.setBackgroundColor(noteColor);
        fabToggle.setBackgroundTintList(ColorStateList.valueOf(noteColor));
        colorButton.setBackgroundTintList(ColorStateList.valueOf(noteColor));
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            try {
                // stop() can throw when the player never reached a prepared state, for example
                // with no audio. The exception is swallowed so release still runs.
                mediaPlayer.stop();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer.release();
            // Setting the field to null makes the play button, the seek listener, onPause and
            // updateSeekProgress skip the player after release.
            mediaPlayer = null;
        }
        if (noteDb != null)
            noteDb.closeDatabase();

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Only pauses, so playback can resume from the same position. The icon reset keeps the
        // toggle in step.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (playButton != null)
                playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        }

        super.onPause();
    }

    /**
     * Refreshes the bar and start time, then reschedules itself every 1000 ms while playing.
     * Pausing or completion ends the loop at the next tick.
     */
    public void updateSeekProgress() {
        if (mediaPlayer != null) {
            // For 30000 ms played of 120000, (30000 / 120000) * 100 gives 25. A position at the
            // very end gives 100, which the bar limits to its max of 99.
            seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100));

            startTimeText.setText(String.format("%02d", MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())) + ":" + String.format("%02d", MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - MINUTES.toSeconds(MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))));
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this::updateSeekProgress, 1000);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.seekBar1) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                mediaPlayer.seekTo(duration / 100 * sb.getProgress());

            }
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // barcode scanner result
            case 1:
                // BrCActivity's text is handled only under RESULT_CANCELED. A null intent shows
                // the not-found toast instead.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String originalText = noteEdit.getText().toString();
                        String listeningText = data.getStringExtra("Barcode");
                        // A blank line separates the new text from existing text. On an empty note
                        // the text is inserted alone, and the cursor moves to the end.
                        String combinedText = originalText + (originalText.isEmpty() ? "" : "\n\n") + listeningText;
                        noteEdit.setText(combinedText);
                        noteEdit.setSelection(combinedText.length());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case speechRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String originalText = noteEdit.getText().toString();
                    // The first entry of EXTRA_RESULTS is taken and joined with a single space,
                    // unlike the blank line used for returned barcode text.
                    String listeningText = results.get(0);
                    String combinedText = originalText + (originalText.isEmpty() ? "" : " ") + listeningText;
                    noteEdit.setText(combinedText);
                    noteEdit.setSelection(combinedText.length());
                }
                break;
        }
    }

    /**
     * Averages each RGB channel of the two colors and drops alpha, so the result is always opaque.
     * Red 200 with white 255 gives (200 + 255) / 2 = 227 after integer division.
     */
    private static int blendColors(int color1, int color2) {
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);
        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);
        int ratio = 2;
        int blendedRed = (red1 + red2) / ratio;
        int blendedGreen = (green1 + green2) / ratio;
        int blendedBlue = (blue1 + blue2) / ratio;
        return Color.rgb(blendedRed, blendedGreen, blendedBlue);
    }

    /**
     * Back does not call super. It saves and closes just as the save button does, and an empty
     * note shows the notyok toast and stays on screen.
     */
    @Override
    public void onBackPressed() {
        String noteText = noteEdit.getText().toString().trim();
        String titleText = titleEdit.getText().toString().trim();
        if (noteText.isEmpty() || noteText.length() == 0 || noteText.equals("")) {
            Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
        } else {
            if (titleText.isEmpty() || titleText.length() == 0 || titleText.equals("")) {
                // An untitled note takes its first 50 characters as the title. An 80-character
                // note gets characters 0 to 49, while a shorter one uses the whole text.
                String truncatedTitle = (noteText.length() > 50) ? noteText.substring(0, Math.min(noteText.length(), 50)) : noteText;
                saveNote(truncatedTitle,noteText);
            } else {
                saveNote(titleText,noteText);
            }
        }
    }

    /**
     * Writes the note off the main thread with the progress dialog shown, then finishes the
     * activity. The per-note color fields are saved, with 0 when no color was picked.
     */
    private void saveNote(String title,String note) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public void onPreExecute() {
                progressDialog.show();
            }

            @Override
            public Object doInBackground(Object... objs) {
                String title_text = title;
                String note_text = note;

                Date date = new Date();
                // Stores the edit time as text in the pattern yyyy-MM-dd HH:mm:ss, in the default
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // The database is opened here and closed in onDestroy.
                noteDb.openDatabase();

                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // noteType picks the regular or the archive table. With no extras, or any
                    // other type, nothing is written, yet onPostExecute still finishes and shows
                    // the toast.
                    if (noteType == 1) {
                        noteDb.updateNote(noteId, title_text, note_text, 0, lockPassword, format.format(date), "", "", audioName, noteColorValue, noteTextColorValue);
                        // Only a regular note opened with a widget id refreshes that widget and
                        // returns the id as the activity result.
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AddEditSong.this);
                            new Apwidget().updateWidget(AddEditSong.this, appWidgetManager, appWidgetId);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, resultValue);
                        }
                    } else if (noteType == 2) {
                        noteDb.updateArchiveNote(noteId, title_text, note_text, 0, lockPassword, format.format(date), "", "", audioName, noteColorValue, noteTextColorValue);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // Runs on the main thread after the write, so closing the dialog and the activity
                // is allowed here.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
                // Closes with the same slide animation as the cancel button.
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                Toast.makeText(AddEditSong.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
            }
        }.execute((Object[]) null);
    }

    @Override
    public void onClick(View v) {

        // Each branch except mic first collapses an open toolbar so it does not stay over the
        // screen.
        switch (v.getId()) {
            case R.id.one_lock -> {
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                if (lockPassword == null || lockPassword.equals(" ")) {
                    // "1" asks for a new password and "0" asks for the current one to remove it.
                    showPasswordDialog("1");
                } else {
                    showPasswordDialog("0");
                }
            }
            case R.id.one_cancel -> {
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                // Closes without saving, so unsaved edits, lock changes and color changes are
                // dropped.
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
            case R.id.one_mic -> {
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Before Lollipop the locale string is turned into tag form by replacing
                // underscores. For example, en_US becomes en-US.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    // Devices without a speech recognizer throw ActivityNotFoundException, which
                    // shows a toast instead of crashing.
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                }
            }
            case R.id.one_save -> {
                if (toolbarLayout.getVisibility() == View.VISIBLE)
                    setToolbarPosition("bottom");
                String noteText = noteEdit.getText().toString().trim();
                String titleText = titleEdit.getText().toString().trim();
                // Same checks and title fallback as onBackPressed, so both paths save identical
                // content.
                if (noteText.isEmpty() || noteText.length() == 0 || noteText.equals("")) {
                    Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                } else {
                    if (titleText.isEmpty() || titleText.length() == 0 || titleText.equals("")) {
                        String truncatedTitle = (noteText.length() > 50) ? noteText.substring(0, Math.min(noteText.length(), 50)) : noteText;
                        saveNote(truncatedTitle,noteText);
                    } else {
                        saveNote(titleText,noteText);
                    }
                }
            }
        }
    }

    /**
     * Only "top" opens the toolbar. Any other string hides it and restores the more icon.
     */
    public void setToolbarPosition(String position) {
        if (position.equals("top")) {
            toolbarLayout.setVisibility(View.VISIBLE);
            fabToggle.setImageResource(R.drawable.down_icon);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            fabToggle.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    @SuppressLint("NewApi")
    private void showPasswordDialog(final String durum) {
        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        if (durum.equals("1")) {
            mBuilder.setTitle(getString(R.string.kilitle));
        } else {
            mBuilder.setTitle(getString(R.string.kilidiac));
        }
        final EditText passwordInput = new EditText(this);
        passwordInput.setHint(getString(R.string.sifre));
        // The numeric input type limits the keyboard to digits.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        passwordInput.setLayoutParams(lp);
        mBuilder.setView(passwordInput);
        // Not cancelable, so the dialog closes only through its two buttons.
        mBuilder.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String password = passwordInput.getText().toString();
                if (durum.equals("1")) {
                    // At least two characters are required. "7" is rejected with sifrekisa, while
                    // "42" becomes the password.
                    if (password.length() > 1) {
                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                        lockPassword = password;
                        lockText.setText(getResources().getString(R.string.kilidiac));
                        Toast.makeText(AddEditSong.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddEditSong.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Removal needs an exact match. On success the field returns to the
                    // single-space no-password value.
                    if (lockPassword.equals(password)) {
                        lockPassword = " ";
                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                        lockText.setText(getResources().getString(R.string.kilitle));
                        Toast.makeText(AddEditSong.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddEditSong.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    @Override
    public void onColorSelected(String key, int color) {
        if (key.equals("note")) {
            noteColorValue = color;

            toolbarLayout.setBackgroundColor(noteColorValue);
            fabToggle.setBackgroundTintList(ColorStateList.valueOf(noteColorValue));
            colorButton.setBackgroundTintList(ColorStateList.valueOf(noteColorValue));
            // Uses the same dark blend as statusColor in onCreate, so the play button and the
            // status bar stay in step.
            playButton.setBackgroundTintList(ColorStateList.valueOf(blendColors(noteColorValue, Color.parseColor("#222222"))));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(blendColors(noteColorValue, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColorValue);
            }

            // Repeats onCreate's choice between wallpaper and color, applied to the newly picked
            // note color.
            if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
                if (noteColorValue == 0) {
                    File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (imgFile.exists()) {
                        try {
                            noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        noteFrame.setBackgroundColor(blendColors(noteColorValue, -1));
                } else
                    noteFrame.setBackgroundColor(blendColors(noteColorValue, -1));
            } else
                noteFrame.setBackgroundColor(blendColors(noteColorValue, -1));
        } else if (key.equals("text")) {
            // Only the text color changes, and the value is saved with the note on save.
            noteTextColorValue = color;
            noteEdit.setTextColor(noteTextColorValue);
            titleEdit.setTextColor(noteTextColorValue);
        }
    }
}
