/*
 * Shows one stored note with an optional voice recording, and lets the user edit, share, archive,
 * restore, delete, file into a folder, set a reminder on, or read aloud that note. onCreate reads
 * the intent's "bolum" mode, switches the column names between the regular, archive_ and delete_
 * sets, styles the views from saved preferences and per-note colors, and wires the playback and
 * toolbar controls. On each onResume, once external-storage permission is held, LoadNoteTask
 * fetches the row for noteId off the UI thread. It then fills the title, content, lock, recording
 * and date fields that the toolbar actions read later. Toolbar taps go through onClick, whose
 * database moves run in small AsyncTasks that close the screen when done.
 */
package com.velsaria.diarywithlock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.graphics.LightingColorFilter;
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
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the seven toolbar action views registered in onCreate (edit,
 * share, alarm, archive, trash, folder, speak), so onClick is the single dispatcher for those
 * actions; the info action gets its own listener in LoadNoteTask.
 */
public class Vienotsongg extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, View.OnClickListener, View.OnTouchListener {
    /**
     * title, content, keyPassword, voiceFile, creationDate and editDateStr are filled by
     * LoadNoteTask from the note row and then read by the archive, trash, share, speak and info
     * actions, so those actions only carry row data after the first load has finished.
     * fileLocation starts as "-" and keeps that value when no recording file is found.
     */
    String title, content, fileLocation = "-", keyPassword, alarmDateText, backgroundType, wallpaperName, voiceFile, creationDate, editDateStr, searchText;
    public String voiceName;
    public TextView titleView, noteText, timeAgoText;
    TextView alarmTextView, monthYearText, dayText, weekdayText, timeText, stopTimeText, startTimeText;
    /**
     * noteColorExtra and textColorExtra hold per-note colors, where 0 means no override and the
     * preference colors stay in use. mode is 1, 2 or 3 from the intent and picks the column set
     * and visible actions. darkColor and lightColor are derived from noteColor by blendColors and
     * are recomputed each time noteColor changes.
     */
    int widgetId, noteColorExtra = 0, textColorExtra = 0, noteColor, readCount = 0, mode, textColor, darkColor, lightColor, textSize;
    public int duration;
    String fontName, folderId, folderName;
    Typeface typeface;
    /**
     * Static, so these parsed dates are shared by every instance of this screen; in mode 3
     * alarmDate is reused to hold the parsed deletion stamp.
     */
    public static Date alarmDate, editDate;
    SimpleDateFormat dateFormat;
    SharedPreferences defaultPrefs;
    LinearLayout toolbar, locationLayout, overlayLayout;
    Mytextviesd okButton, cancelButton, addressText, forgetButton;
    View shareButton, editButton, archiveButton, trashButton, folderButton, infoButton, alarmButton, speakButton;
    ImageView archiveImage, folderImage, alarmImage;
    TextView archiveText;
    /**
     * Row id read from the intent under the current id column name; a value of 0 makes onResume
     * close the screen instead of loading.
     */
    public long noteId;
    /**
     * currentPosition is refreshed by updateProgress once a second while playing; playPosition is
     * only sampled once, when the play button starts playback.
     */
    Integer currentPosition, playPosition;
    FloatingActionButton playFab, toolbarFab;
    ScrollView scrollView;
    SeekBar seekBar;
    Uri mediaUri;
    /**
     * Created with the activity, given its data source once by LoadNoteTask, and released and set
     * to null in onDestroy, which is why the play, seek and action code checks it for null.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Created during construction on the main thread, so the runnables updateProgress posts here
     * run on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Stays true until the first LoadNoteTask sets up the player. Later reloads triggered by
     * onResume then skip setting a second data source on the same MediaPlayer.
     */
    boolean mediaPending = true;
    EditText passwordField;
    public TextToSpeech tts;
    FrameLayout noteFrame;
    //---------- DB Column adlari----------
    String idColumn = "row_id";
    String noteColumn = "note";
    String titleColumn = "title";
    String lockColumn = "kilit";
    String alarmColumn = "alarm";
    String orderColumn = "duzen";
    String voiceColumn = "ses";
    String dateColumn = "tarih";
    String colorColumn = "renk";
    String folderColumn = "folderid";
    String deleteColumn = "delete_silme";
    /**
     * The two color column names are public but follow the same per-mode switch as the other
     * column names.
     */
    public String noteColorColumn ="note_color";
    public String textColorColumn = "note_textcolor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vie_no_se);
        // Two preference stores are in play: the private one named by R.string.pref supplies
        // colors, wallpaper name, font and text size, and the default store supplies the
        // background type read below.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        noteFrame = (FrameLayout) findViewById(R.id.viewnoteframe);
        overlayLayout = (LinearLayout) findViewById(R.id.transparanlayout);
        overlayLayout.setOnClickListener(null);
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
        dayText = (TextView) findViewById(R.id.textdayint);
        weekdayText = (TextView) findViewById(R.id.textdaystring);
        monthYearText = (TextView) findViewById(R.id.textmonthyear);
        timeText = (TextView) findViewById(R.id.texttime);
        forgetButton = (Mytextviesd) findViewById(R.id.button_forget);
        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        addressText = (Mytextviesd) findViewById(R.id.addrestext);
        // The defaults apply when nothing has been saved. These colors can be overridden twice
        // more: by nonzero intent extras below, and by the row's own colors in LoadNoteTask.
        noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        wallpaperName = prefs.getString("notbackwall", "");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType = defaultPrefs.getString("notbaclist", "Color");
        // Status-bar and light background shades come from averaging each RGB channel of the note
        // color with a dark grey or with white; blendColors shows the arithmetic.
        darkColor = blendColors(noteColor, Color.parseColor("#222222"));
        lightColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = prefs.getInt("size", 19);
        // The font path is relative to the app's assets folder, and createFromAsset fails if the
        // saved path is not present there.
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        dayText.setTypeface(typeface);
        weekdayText.setTypeface(typeface);
        monthYearText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        // Single layout used to parse the alarm text, the edit stamp and the deletion stamp;
        // stored timestamps must follow yyyy-MM-dd HH:mm:ss for those displays to appear.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // getExtras is used without a null check, so the launching intent must carry extras. An
        // absent int extra reads as 0, which leaves mode matching none of the three branches and
        // leaves both color overrides off.
        Bundle dataBundle = getIntent().getExtras();
        mode = dataBundle.getInt("bolum");
        noteColorExtra = dataBundle.getInt("note_color");
        textColorExtra = dataBundle.getInt("note_textcolor");
        searchText = dataBundle.getString("search_str");
        String.valueOf(noteColorExtra);
        // A nonzero text color from the intent replaces the preference color. The note color
        // follows the same rule but also needs both derived shades recomputed, because they were
        // first built from the preference color.
        if (textColorExtra != 0) {
            textColor = textColorExtra;
        }
        if (noteColorExtra != 0) {
            noteColor = noteColorExtra;
            darkColor = blendColors(noteColor, Color.parseColor("#222222"));
            lightColor = blendColors(noteColor, Color.WHITE);
        }
        // Coloring the status and navigation bars uses Window methods added in API 21, so older
        // devices keep the theme's bars.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(noteColor);
        }
        alarmTextView.setTypeface(typeface);
        alarmTextView.setTextColor(textColor);
        if (mode == 1) {
            noteId = dataBundle.getLong(idColumn);
            voiceName = dataBundle.getString(voiceColumn);
            // A missing widget extra reads as 0, which equals
            // AppWidgetManager.INVALID_APPWIDGET_ID. In that case the widget linked to this note
            // id is looked up in the database, and the callback closes the database on either
            // outcome.
            widgetId = dataBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                final NoteDatabase db = new NoteDatabase(this);
                db.openDatabase();
                widgetId = db.getWidgetAppId((int) noteId, new TextCallback<String>() {
                    @Override
                    public final void onSuccess(String value) {
                        db.closeDatabase();
                    }
                    @Override
                    public final void onFailure(String error) {
                        db.closeDatabase();
                    }
                });
            }
            // The folder and info actions are only made visible for regular notes, mode 1.
            folderButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            // Archive mode switches to the archive_ columns and to "_id" as the id key before the
            // id and recording name are read from the extras. It hides the alarm action and
            // relabels the archive action with the unarchive icon and text.
            titleColumn = "archive_title";
            noteColumn = "archive_note";
            lockColumn = "archive_kilit";
            orderColumn = "archive_duzen";
            colorColumn = "archive_renk";
            idColumn = "_id";
            dateColumn = "archive_tarih";
            voiceColumn = "archive_ses";
            noteColorColumn = "archive_color";
            textColorColumn = "archive_textcolor";
            noteId = dataBundle.getLong(idColumn);
            voiceName = dataBundle.getString(voiceColumn);
            alarmButton.setVisibility(View.GONE);
            archiveImage.setImageResource(R.drawable.ic_unarchive_white_48dp);
            archiveText.setText(getResources().getString(R.string.arsivcikar));
        } else if (mode == 3) {
            // Trash mode switches to the delete_ columns and "_id". It hides edit, share and
            // alarm, and turns the archive action into a restore action with the undo icon.
            titleColumn = "delete_title";
            noteColumn = "delete_note";
            lockColumn = "delete_kilit";
            orderColumn = "delete_duzen";
            colorColumn = "delete_renk";
            idColumn = "_id";
            dateColumn = "delete_tarih";
            voiceColumn = "delete_ses";
            noteColorColumn = "delete_color";
            textColorColumn = "delete_textcolor";
            noteId = dataBundle.getLong(idColumn);
            voiceName = dataBundle.getString(voiceColumn);
            editButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            alarmButton.setVisibility(View.GONE);
            archiveImage.setImageResource(R.drawable.ic_undo_white_48dp);
            archiveText.setText(getResources().getString(R.string.geriyukle));
        }
        stopTimeText = (TextView) findViewById(R.id.textstop);
        startTimeText = (TextView) findViewById(R.id.textstart);
        titleView = (TextView) findViewById(R.id.TitleText);
        noteText = (TextView) findViewById(R.id.NoteText);
        titleView.setTypeface(typeface);
        titleView.setTextColor(textColor);
        // The title is drawn two units larger than the saved body size; with the default of 19 the
        // title gets 21.
        titleView.setTextSize(textSize + 2);
        noteText.setTypeface(typeface);
        noteText.setTextColor(textColor);
        noteText.setTextSize(textSize);
        timeAgoText = (TextView) findViewById(R.id.textView1);
        timeAgoText.setTypeface(typeface);
        timeAgoText.setTextColor(textColor);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        okButton = (Mytextviesd) findViewById(R.id.MyTextTamam);
        okButton.setBackgroundColor(noteColor);
        cancelButton = (Mytextviesd) findViewById(R.id.MyTextVazgec);
        cancelButton.setBackgroundColor(noteColor);
        playFab = (FloatingActionButton) findViewById(R.id.Button04);
        playFab.setBackgroundTintList(ColorStateList.valueOf(darkColor));
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        // The bar runs from 0 to 99 and is treated as a percentage of the track, both when the
        // user drags it and when updateProgress sets it.
        seekBar.setMax(99);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player != null) {
                    // Only user drags seek, so the once-a-second setProgress from updateProgress
                    // does not feed back into the player. Integer division happens first: a 125000
                    // ms track at progress 40 seeks to 125000 / 100 * 40 = 50000 ms.
                    if (fromUser) {
                        // progress is a percentage of the recording
                        player.seekTo(player.getDuration() / 100 * progress);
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
        playFab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Toggle. A stopped or paused player starts, shows the pause icon, captures the
                // total length in duration for updateProgress and the end label, and begins the
                // progress loop. A playing player pauses and shows the play icon again.
                if (player != null && !player.isPlaying()) {
                    player.start();
                    if (playFab != null) {
                        playFab.setImageResource(R.drawable.ic_action_pause);
                    }
                    duration = player.getDuration();
                    updateProgress();
                    playPosition = player.getCurrentPosition();
                    // Both labels are mm:ss, with the seconds taken as the remainder after whole
                    // minutes: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as
                    // "02:05".
                    stopTimeText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(duration)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
                    startTimeText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(playPosition)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(playPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playPosition))));
                } else {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        if (playFab != null) {
                            playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                        }
                    }
                }
            }
        });
        passwordField = (EditText) findViewById(R.id.editText1);
        // Digits-only, masked entry; after loading, okButton compares this text with keyPassword
        // exactly.
        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        okButton.setText(getString(R.string.tamam));
        cancelButton.setText(getString(R.string.cik));
        passwordField.setHint(R.string.sifreonayla);
        // Touching the note body collapses an open toolbar. Returning false leaves the event to
        // the TextView, so its own touch handling still runs.
        noteText.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                return false;
            }
        });
        toolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        toolbarFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        // The round button toggles the toolbar: GONE opens it with "top", and any other state
        // closes it with "bottom". setToolbarVisible also swaps the button's icon.
        toolbarFab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (toolbar.getVisibility() == View.GONE) {
                    setToolbarVisible("top");
                } else {
                    setToolbarVisible("bottom");
                }
            }
        });
        // Tints the alarm icon from the text color so it matches the title and body; LoadNoteTask
        // applies the filter again if the row brings a different text color.
        alarmImage.setColorFilter(new LightingColorFilter(textColor, textColor));
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        archiveButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        toolbar.setBackgroundColor(noteColor);
        toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
        // Opening this screen silences a ringtone left playing by the reminder service, checked
        // through that service's static field.
        if (All_ReinderSerce.ringtone != null && All_ReinderSerce.ringtone.isPlaying()) {
            All_ReinderSerce.ringtone.stop();
        }
        // The wallpaper is drawn only when four conditions hold: the background preference is
        // "Wallpaper", a wallpaper name is saved, the intent gave no note color, and the file
        // exists under DailyNotes/Wallpaper on external storage. Every other path falls back to
        // lightColor, and the frame and the overlay always get the same background.
        if (backgroundType != null && backgroundType.equals("Wallpaper")) {
            if (wallpaperName != null && !wallpaperName.isEmpty()) {
                if (noteColorExtra == 0) {
                    File wallpaperFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (wallpaperFile.exists()) {
                        try {
                            // A decode failure throws IOException, which is printed, and the frame
                            // and overlay keep their layout backgrounds.
                            Bitmap bitmapImage = BitmapLoader.decodeSampled(wallpaperFile);
                            BitmapDrawable background = new BitmapDrawable(bitmapImage);
                            noteFrame.setBackgroundDrawable(background);
                            overlayLayout.setBackgroundDrawable(background);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        noteFrame.setBackgroundColor(lightColor);
                        overlayLayout.setBackgroundColor(lightColor);
                    }
                } else {
                    noteFrame.setBackgroundColor(lightColor);
                    overlayLayout.setBackgroundColor(lightColor);

                }
            } else {
                noteFrame.setBackgroundColor(lightColor);
                overlayLayout.setBackgroundColor(lightColor);
            }
        } else {
            noteFrame.setBackgroundColor(lightColor);
            overlayLayout.setBackgroundColor(lightColor);
        }
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player, then sets it to null so later checks see it gone. stop is
        // wrapped because MediaPlayer throws an IllegalStateException when stopped from a state
        // that does not allow it, such as never prepared.
        if (player != null) {
            try {
                player.stop();
            } catch (RuntimeException ignored) {
            }
            player.release();
            player = null;
        }
        // Deletes the temporary copy made by ShareVoiceTask. This path must stay built from the
        // same downpath and sharevoice strings that copyVoiceFile writes to and that its
        // onPostExecute shares.
        File shareFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                getResources().getString(R.string.downpath) + "/" +
                getResources().getString(R.string.sharevoice));
        if (shareFile.exists()) {
            shareFile.delete();
        }
        // The engine created by the speak action is stopped and shut down, releasing its
        // connection to the speech service.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the player position, maps it onto the 0 to 99 bar and the start label, then
     * reschedules itself one second later while playback continues. Once paused or finished the
     * chain stops, and the play button restarts it. Example: 30000 ms of a 120000 ms duration
     * gives 30000 / 120000 * 100 = 25, computed in float and truncated. duration must already have
     * been set by the play button.
     */
    public void updateProgress() {
        if (player != null) {
            currentPosition = player.getCurrentPosition();
            seekBar.setProgress((int) ((float) currentPosition / duration * 100));
            startTimeText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(currentPosition)) + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))));
            if (player.isPlaying()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        updateProgress();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.seekBar1 && player.isPlaying()) {
            SeekBar sb = (SeekBar) view;
            player.seekTo(duration / 100 * sb.getProgress());
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * The recording and wallpaper are read from external storage, so WRITE_EXTERNAL_STORAGE is
     * checked first; request code 0 is answered in onRequestPermissionsResult.
     */
    @Override
    public void onResume() {
        //---------- İzinler Kontrol----------
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            // The note is loaded again on every resume, so changes made on the edit or reminder
            // screens appear on return. A noteId of 0 closes the screen with the not-found toast.
            if (noteId != 0) {
                new LoadNoteTask().execute(noteId);
            } else {
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
            }
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. A grant does nothing here and leaves loading to
        // onResume; a denial, or a result array without exactly one entry, shows a toast and
        // closes the screen with the slide-out transition.
        switch (requestCode) {
            case 0:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }
        }
    }

    /**
     * Acts only when a widget id is known: it redraws that widget through Apwidget and sets
     * RESULT_OK carrying the id, so a caller started for a result learns which widget changed. The
     * mode 1 archive path and all trash paths call it before finishing.
     */
    public void updateWidgetResult() {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            new Apwidget().updateWidget(Vienotsongg.this, AppWidgetManager.getInstance(this), widgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
        }
    }

    @Override
    public void onBackPressed() {
        // finish and the custom slide transition run before the superclass handler, so the exit
        // uses this animation pair.
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every case first collapses the toolbar if it is open. Edit, share and alarm also pause
        // playback and reset the play icon before leaving the screen or starting work.
        switch (view.getId()) {
            case R.id.one_folder:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                // FolderLoadTask reads the folder list in the background and then shows the
                // picker.
                new FolderLoadTask().execute();
                break;
            case R.id.one_edit:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                if (player != null && player.isPlaying()) {
                    player.pause();
                    if (playFab != null) {
                        playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                    }
                }
                // The editor opens only when voiceName is non-empty. The note data goes out under
                // the current mode's column names, together with the mode and the per-note colors;
                // the widget id is added only when one is linked.
                if (voiceName != null && !voiceName.equals("")) {
                    Intent i = new Intent(Vienotsongg.this, AddEditSong.class);
                    i.putExtra(idColumn, noteId);
                    i.putExtra(lockColumn, keyPassword);
                    i.putExtra(voiceColumn, voiceName);
                    i.putExtra(titleColumn, title);
                    i.putExtra(noteColumn, content);
                    i.putExtra("bolum", mode);
                    i.putExtra("note_color", noteColorExtra);
                    i.putExtra("note_textcolor", textColorExtra);
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    }
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }
                break;
            case R.id.one_share:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                if (player != null && player.isPlaying()) {
                    player.pause();
                    if (playFab != null) {
                        playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                    }
                }
                // ShareVoiceTask copies the recording before sharing, and falls back to a
                // text-only share if the copy fails.
                new ShareVoiceTask().execute();
                break;
            case R.id.one_archive:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                // The meaning of this action depends on mode. In mode 1 it moves the row through
                // deleteNote and insertArchiveNote; in mode 2 it moves it back through
                // deleteArchiveNote and insertNote; in mode 3 it restores a trashed row through
                // deleteDeletedNote and insertNote. Each path asks for confirmation first.
                if (mode == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.arsivle));
                    // When the location row is visible, the confirmation adds a second line taken
                    // from R.string.konumsilinir.
                    if (locationLayout != null && locationLayout.getVisibility() == View.VISIBLE) {
                        builder.setMessage(getResources().getString(R.string.arsivekle) + "\n" + getResources().getString(R.string.konumsilinir));
                    } else {
                        builder.setMessage(getResources().getString(R.string.arsivekle));
                    }
                    builder.setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The row is deleted by id and re-inserted from the fields
                            // LoadNoteTask filled, with 0 and two empty strings in the other
                            // parameter slots. The database is opened in doInBackground and closed
                            // only after the UI work in onPostExecute.
                            new AsyncTask<Long, Object, Object>() {
                                NoteDatabase db = new NoteDatabase(Vienotsongg.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    db.openDatabase();
                                    db.deleteNote(params[0]);
                                    db.insertArchiveNote(title, content, 0, keyPassword, creationDate, editDateStr, "", "", voiceName, noteColorExtra, textColorExtra);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if (player != null && player.isPlaying()) {
                                        player.pause();
                                        if (playFab != null) {
                                            playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                        }
                                    }
                                    // The linked widget is refreshed before the screen closes,
                                    // because the row it showed has just been moved.
                                    updateWidgetResult();
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Vienotsongg.this, getResources().
                                            getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                } else if (mode == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.arsivcikar));
                    builder.setMessage(getString(R.string.arsivcikarsorgu));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new AsyncTask<Long, Object, Object>() {
                                NoteDatabase db = new NoteDatabase(Vienotsongg.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    db.openDatabase();
                                    db.deleteArchiveNote(params[0]);
                                    // Builds the regular note from the same loaded fields; unlike
                                    // the mode 1 path, no widget refresh is done before finishing.
                                    db.insertNote(title, content, 0, keyPassword, creationDate, editDateStr, "", "", voiceName, "", noteColorExtra, textColorExtra, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Vienotsongg.this, getString(R.string.arsivcikarbasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                } else if (mode == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.geriyukle));
                    builder.setMessage(getResources().getString(R.string.notlarigeri));
                    builder.setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new AsyncTask<Long, Object, Object>() {
                                NoteDatabase db = new NoteDatabase(Vienotsongg.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    db.openDatabase();
                                    // Same move as the unarchive case, except that the source row
                                    // is removed through deleteDeletedNote.
                                    db.deleteDeletedNote(params[0]);
                                    db.insertNote(title, content, 0, keyPassword, creationDate, editDateStr, "", "", voiceName, "", noteColorExtra, textColorExtra, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(Vienotsongg.this, getResources().getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                }
                break;
            case R.id.one_trash:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                // Deletion needs a loaded id. In mode 3 the dialog uses different title and
                // message strings and adds a checkbox; the background step reads its state to
                // decide whether the recording file is deleted too.
                if (noteId != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    final CheckBox box = new CheckBox(this);
                    box.setText(getString(R.string.medyayisil));
                    if (mode == 1) {
                        builder.setTitle(getString(R.string.sil));
                        if (locationLayout != null && locationLayout.getVisibility() == View.VISIBLE) {
                            builder.setMessage(getResources().getString(R.string.bunotucop) + "\n" + getResources().getString(R.string.konumsilinir));
                        } else {
                            builder.setMessage(getResources().getString(R.string.bunotucop));
                        }
                    } else if (mode == 2) {
                        builder.setTitle(getString(R.string.sil));
                        builder.setMessage(getString(R.string.bunotucop));
                    } else if (mode == 3) {
                        builder.setTitle(getString(R.string.kalicisil));
                        builder.setMessage(getString(R.string.bunotutamamen));
                        builder.setView(box);
                    }
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new AsyncTask<Long, Object, Object>() {
                                NoteDatabase db = new NoteDatabase(Vienotsongg.this);

                                @Override
                                protected Object doInBackground(Long... params) {
                                    db.openDatabase();
                                    // Modes 1 and 2 delete the row and insert a trash row whose
                                    // tenth argument is the current time in the yyyy-MM-dd
                                    // HH:mm:ss layout. Mode 3 removes the trash row; only when a
                                    // recording name is set and the box is ticked is the file
                                    // under DailyNotes/Media deleted.
                                    if (mode == 1) {
                                        db.deleteNote(params[0]);
                                        db.insertDeletedNote(title, content, 0, keyPassword, creationDate, editDateStr, "", "", voiceFile, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()), noteColorExtra, textColorExtra);
                                    } else if (mode == 2) {
                                        db.deleteArchiveNote(params[0]);
                                        db.insertDeletedNote(title, content, 0, keyPassword, creationDate, editDateStr, "", "", voiceFile, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()), noteColorExtra, textColorExtra);
                                    } else if (mode == 3) {
                                        db.deleteDeletedNote(params[0]);
                                        if (!voiceFile.equals("")) {
                                            if (box.isChecked()) {
                                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + voiceFile);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    if (player != null && player.isPlaying()) {
                                        player.pause();
                                        if (playFab != null) {
                                            playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                        }
                                    }
                                    // The toast text depends on the mode, and then the screen
                                    // closes, because the row no longer exists where this mode
                                    // reads it.
                                    updateWidgetResult();
                                    if (mode == 1) {
                                        Toast.makeText(Vienotsongg.this, getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                                    } else if (mode == 2) {
                                        Toast.makeText(Vienotsongg.this, getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                                    } else if (mode == 3) {
                                        Toast.makeText(Vienotsongg.this, getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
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
            case R.id.one_alarm:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                if (player != null && player.isPlaying()) {
                    player.pause();
                    if (playFab != null) {
                        playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                    }
                }
                // The reminder screen receives the row id, the fixed section value "notlar", and
                // the current alarm string, which stays null until LoadNoteTask has read it.
                Intent alarmerManage = new Intent(Vienotsongg.this, AlAct.class);
                alarmerManage.putExtra("rowID", noteId);
                alarmerManage.putExtra("bolum", "notlar");
                alarmerManage.putExtra("alarmstr", alarmDateText);
                startActivity(alarmerManage);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.one_speake:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                // A new engine is created on every tap after the previous one is shut down, so
                // repeated taps restart from the beginning. Speech begins only in onInit, once the
                // engine is ready. A missing or unsupported default language only shows a toast;
                // speaking is still attempted. API 21 added the four-argument speak, and older
                // devices use the three-argument form.
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
                tts = new TextToSpeech(Vienotsongg.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public final void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.getDefault());
                            if (result == TextToSpeech.LANG_MISSING_DATA ||
                                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(Vienotsongg.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                tts.speak(title + "\n\n" + content, TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                tts.speak(title + "\n\n" + content, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } else {
                            Toast.makeText(Vienotsongg.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * "top" shows the toolbar and sets down_icon on the round button. Any other string hides the
     * toolbar and restores the overflow icon.
     */
    public void setToolbarVisible(String location) {
        if (location.equals("top")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbarFab.setImageResource(R.drawable.down_icon);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * Averages the red, green and blue channels with integer division and returns an opaque color,
     * so any alpha in the inputs is dropped. Example: a channel of 100 blended with white's 255
     * gives (100 + 255) / 2 = 177.
     */
    public static int blendColors(int color1, int color2) {
        int r = (Color.red(color1) + Color.red(color2)) / 2;
        int g = (Color.green(color1) + Color.green(color2)) / 2;
        int b = (Color.blue(color1) + Color.blue(color2)) / 2;
        return Color.rgb(r, g, b);
    }

    /*
         * AsyncTask: notu background thread'te getirir, TextView'lere atamayi UI thread'te yapar
         */
    final class LoadNoteTask extends AsyncTask<Long, Object, Object> {
        /**
         * Each task run gets its own database object. It is opened in doInBackground and closed in
         * onPostExecute on both the found and not-found paths, after the cursor has been read.
         */
        NoteDatabase db = new NoteDatabase(Vienotsongg.this);

        @Override
        protected Object doInBackground(Long... params) {
            db.openDatabase();
            // The query depends on the mode; any other mode returns null, which onPostExecute
            // handles as a missing note.
            if (mode == 1) {
                return db.getNoteCursor(params[0]);
            } else if (mode == 2) {
                return db.getArchiveCursor(params[0]);
            } else if (mode == 3) {
                return db.getDeletedCursor(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Cursor resultCursor = (Cursor) result;
            super.onPostExecute(resultCursor);
            // Assumes the cursor has a first row. Column indexes are resolved with the current
            // mode's names, so a name absent from the result gives -1.
            if (resultCursor != null) {
                resultCursor.moveToFirst();
                int titleIndex = resultCursor.getColumnIndex(titleColumn);
                int noteIndex = resultCursor.getColumnIndex(noteColumn);
                int lockIndex = resultCursor.getColumnIndex(lockColumn);
                int voiceIndex = resultCursor.getColumnIndex(voiceColumn);
                int editIndex = resultCursor.getColumnIndex(orderColumn);
                int dateIndex = resultCursor.getColumnIndex(dateColumn);
                int noteColorIndex = resultCursor.getColumnIndex(noteColorColumn);
                int textColorIndex = resultCursor.getColumnIndex(textColorColumn);
                // The fields read here feed the toolbar actions, the info dialog, the unlock check
                // and the share and speak text.
                keyPassword = resultCursor.getString(lockIndex);
                voiceFile = resultCursor.getString(voiceIndex);
                editDateStr = resultCursor.getString(editIndex);
                content = resultCursor.getString(noteIndex);
                title = resultCursor.getString(titleIndex);
                creationDate = resultCursor.getString(dateIndex);
                // Row colors take precedence over both the preferences and the intent extras. Each
                // is applied only when nonzero and different from the color already in use, and
                // then every view styled in onCreate is restyled. An IllegalStateException while
                // reading these columns is caught and the earlier colors stay.
                try {
                    noteColorExtra = resultCursor.getInt(noteColorIndex);
                    textColorExtra = resultCursor.getInt(textColorIndex);
                    if (textColorExtra != 0) {
                        if (textColor != textColorExtra) {
                            textColor = textColorExtra;
                            titleView.setTextColor(textColor);
                            timeAgoText.setTextColor(textColor);
                            alarmImage.setColorFilter(new LightingColorFilter(textColor, textColor));
                            noteText.setTextColor(textColor);
                            alarmTextView.setTextColor(textColor);
                        }
                    }
                    if (noteColorExtra != 0) {
                        if (noteColorExtra != noteColor) {
                            noteColor = noteColorExtra;
                            darkColor = blendColors(noteColor, Color.parseColor("#222222"));
                            lightColor = blendColors(noteColor, Color.WHITE);
                            okButton.setBackgroundColor(noteColor);
                            cancelButton.setBackgroundColor(noteColor);
                            toolbar.setBackgroundColor(noteColor);
                            toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
                            playFab.setBackgroundTintList(ColorStateList.valueOf(darkColor));
                            if (Build.VERSION.SDK_INT >= 21) {
                                getWindow().setStatusBarColor(darkColor);
                                getWindow().setNavigationBarColor(noteColor);
                            }
                            // Inside this branch noteColorExtra is nonzero, so the wallpaper test
                            // below fails and the frame and overlay take the newly computed
                            // lightColor.
                            if (backgroundType != null && backgroundType.equals("Wallpaper")) {
                                if (wallpaperName != null && !wallpaperName.isEmpty()) {
                                    if (noteColorExtra == 0) {
                                        File wallpaperFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                                        if (wallpaperFile.exists()) {
                                            try {
                                                Bitmap bitmapImage = BitmapLoader.decodeSampled(wallpaperFile);
                                                BitmapDrawable background = new BitmapDrawable(bitmapImage);
                                                noteFrame.setBackgroundDrawable(background);
                                                overlayLayout.setBackgroundDrawable(background);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            noteFrame.setBackgroundColor(lightColor);
                                            overlayLayout.setBackgroundColor(lightColor);
                                        }
                                    } else {
                                        noteFrame.setBackgroundColor(lightColor);
                                        overlayLayout.setBackgroundColor(lightColor);
                                    }
                                } else {
                                    noteFrame.setBackgroundColor(lightColor);
                                    overlayLayout.setBackgroundColor(lightColor);
                                }
                            } else {
                                noteFrame.setBackgroundColor(lightColor);
                                overlayLayout.setBackgroundColor(lightColor);
                            }
                        }
                    }
                } catch (IllegalStateException ex) {
                    ex.getMessage();
                }
                // A lock value of exactly one space hides the overlay and password field. Any
                // other value keeps the note covered until okButton accepts the typed text, and
                // wires the forget action to EmailReminder with the lock value and title.
                if (keyPassword != null && keyPassword.equals(" ")) {
                    overlayLayout.setVisibility(View.GONE);
                    passwordField.setVisibility(View.GONE);
                } else {
                    overlayLayout.setVisibility(View.VISIBLE);
                    passwordField.setVisibility(View.VISIBLE);
                    forgetButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            EmailReminder.showPasswordReminder(Vienotsongg.this, keyPassword, title);
                        }
                    });
                }
                // Mode 1 also reads the alarm, the folder and the "okuma" count. The count is
                // increased and written back, so every load, including each return to this screen,
                // counts as another view.
                if (mode == 1) {
                    int alarmIndex = resultCursor.getColumnIndex(alarmColumn);
                    int folderIdIndex = resultCursor.getColumnIndex(folderColumn);
                    alarmDateText = resultCursor.getString(alarmIndex);
                    folderId = resultCursor.getString(folderIdIndex);
                    int readCountIndex = resultCursor.getColumnIndex("okuma");
                    readCount = resultCursor.getInt(readCountIndex);
                    readCount = readCount + 1;
                    db.setNoteRead(noteId, readCount);

                    // The alarm row shows only for a future alarm. Now is formatted and parsed
                    // again so both sides have whole-second precision. The label keeps the first
                    // 16 characters of the stored text, which for the yyyy-MM-dd HH:mm:ss layout
                    // is yyyy-MM-dd HH:mm. A past alarm hides the icon and clears the text; an
                    // unparsable one leaves both unchanged.
                    if (alarmDateText != null && !alarmDateText.equals("")) {
                        String alarmShortText = alarmDateText.substring(0, Math.min(alarmDateText.length(), 16));
                        try {
                            Date nowDate = dateFormat.parse(dateFormat.format(new Date()));
                            Date alarmingDate = dateFormat.parse(alarmDateText);
                            if (nowDate.getTime() < alarmingDate.getTime()) {
                                alarmImage.setVisibility(View.VISIBLE);
                                alarmTextView.setText(alarmShortText);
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
                    // A folder id of "null" as text is treated like no folder. When getFolderIcon
                    // returns 0 the icon's visibility is left as it was; a resource that cannot be
                    // decoded shows the error icon instead.
                    if (folderId != null && !folderId.isEmpty() && !folderId.equals("null")) {
                        int iconResId = db.getFolderIcon(folderId);
                        if (iconResId != 0) {
                            folderImage.setVisibility(View.VISIBLE);
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), iconResId);
                            if (icon != null) {
                                folderImage.setImageBitmap(icon);
                            } else {
                                folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                            }
                        }
                    } else {
                        folderImage.setVisibility(View.GONE);
                    }
                    // The info dialog pairs six labels with the creation date, edit date, read
                    // count, alarm text, folder name and recording path. The folder name comes
                    // from getFolderName or falls back to "-". The path stays as before unless a
                    // recording name is set, and becomes "-" when the file does not exist under
                    // DailyNotes/Media.
                    infoButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                                setToolbarVisible("bottom");
                            }
                            if (folderId != null && !folderId.isEmpty() && !folderId.equals("null")) {
                                final NoteDatabase db = new NoteDatabase(Vienotsongg.this);
                                db.openDatabase();
                                folderName = db.getFolderName(folderId, new TextCallback<String>() {
                                    @Override
                                    public final void onSuccess(String value) {
                                        db.closeDatabase();
                                    }

                                    @Override
                                    public final void onFailure(String error) {
                                        db.closeDatabase();
                                    }
                                });
                            } else {
                                folderName = "-";
                            }
                            if (voiceFile != null && !voiceFile.isEmpty() && !voiceFile.equals("null")) {
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + voiceFile);
                                if (file.exists()) {
                                    fileLocation = file.getParent() + "/" + file.getName();
                                } else {
                                    fileLocation = "-";
                                }
                            }
                            ListDialog.showDetailList(Vienotsongg.this,
                                    new String[]{
                                            getResources().getString(R.string.olusturmatarihi),
                                            getResources().getString(R.string.duzenlemetarihi),
                                            getResources().getString(R.string.goruntulemesayisi),
                                            getResources().getString(R.string.sonhatirlatma),
                                            getResources().getString(R.string.hangikalsor),
                                            getResources().getString(R.string.dosyakonum)},
                                    new String[]{creationDate, editDateStr, String.valueOf(readCount), alarmDateText, folderName, fileLocation});
                        }
                    });
                }
                // Mode 3 shows how long ago the row was deleted, while the other modes show how
                // long ago it was edited; both use the same time bands.
                if (mode == 3) {
                    int deleteDateIndex = resultCursor.getColumnIndex(deleteColumn);
                    try {
                        if (resultCursor.getString(deleteDateIndex) != null && !resultCursor.getString(deleteDateIndex).equals("")) {
                            alarmDate = dateFormat.parse(resultCursor.getString(deleteDateIndex));
                            // Example: a parsed value of 1500000000 is below 10^12 and becomes
                            // 1500000000000 ms.
                            long deletedTime = alarmDate.getTime();
                            // saniye cinsinden kayitlar milisaniyeye cevrilir
                            if (deletedTime < 1000000000000L) {
                                deletedTime *= 1000L;
                            }
                            SimpleDateFormat nowFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // Formatting now and parsing it again drops the milliseconds to match
                            // the stored precision. A stamp in the future, or one that is not
                            // positive, gives null, which empties the label.
                            long nowTime = nowFormatter.parse(nowFormatter.format(new Date())).getTime();
                            String displayTimeAgo;
                            if (deletedTime <= nowTime && deletedTime > 0L) {
                                long diff = nowTime - deletedTime;
                                // Bands, checked in order: under 1 minute and under 2 minutes each
                                // use a fixed string; under 50 minutes shows whole minutes; under
                                // 90 minutes a fixed string; under 24 hours whole hours; under 48
                                // hours a fixed string; anything longer shows whole days. Example:
                                // a diff of 7500000 ms lands in the hours band and shows 7500000 /
                                // 3600000 = 2. Here the number and suffix are joined without a
                                // space.
                                if (diff < 60000L) {
                                    displayTimeAgo = getString(R.string.simdisilindi);
                                } else if (diff < 120000L) {
                                    displayTimeAgo = getString(R.string.birdksil);
                                } else if (diff < 3000000L) {
                                    displayTimeAgo = diff / 60000L + getString(R.string.dkoncesil);
                                } else if (diff < 5400000L) {
                                    displayTimeAgo = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    displayTimeAgo = diff / 3600000L + getString(R.string.saatoncesil);
                                } else if (diff < 172800000L) {
                                    displayTimeAgo = getString(R.string.dunsil);
                                } else {
                                    displayTimeAgo = diff / 86400000L + getString(R.string.gunoncesil);
                                }
                            } else {
                                displayTimeAgo = null;
                            }
                            timeAgoText.setText(displayTimeAgo);
                        } else {
                            timeAgoText.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (editDateStr != null && !editDateStr.equals("")) {
                            editDate = dateFormat.parse(editDateStr);
                            long editedTime = editDate.getTime();
                            // saniye cinsinden kayitlar milisaniyeye cevrilir
                            if (editedTime < 1000000000000L) {
                                editedTime *= 1000L;
                            }
                            SimpleDateFormat nowFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            long nowTime = nowFormatter.parse(nowFormatter.format(new Date())).getTime();
                            String displayTimeAgo;
                            if (editedTime <= nowTime && editedTime > 0L) {
                                // Same bands as the deletion text, but with a space between the
                                // number and the suffix. Example: a diff of 200000 ms shows 200000
                                // / 60000 = 3, a space, then the minutes string.
                                long diff = nowTime - editedTime;
                                if (diff < 60000L) {
                                    displayTimeAgo = getString(R.string.simdiduzenlendi);
                                } else if (diff < 120000L) {
                                    displayTimeAgo = getString(R.string.birdkonce);
                                } else if (diff < 3000000L) {
                                    displayTimeAgo = diff / 60000L + " " + getString(R.string.dakikaonce);
                                } else if (diff < 5400000L) {
                                    displayTimeAgo = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    displayTimeAgo = diff / 3600000L + " " + getString(R.string.saatonce);
                                } else if (diff < 172800000L) {
                                    displayTimeAgo = getString(R.string.dunduzenlendi);
                                } else {
                                    displayTimeAgo = diff / 86400000L + " " + getString(R.string.gunonce);
                                }
                            } else {
                                displayTimeAgo = null;
                            }
                            timeAgoText.setText(displayTimeAgo);
                        } else {
                            timeAgoText.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Closes the screen with the same slide-out transition as the back key.
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                    }
                });
                final Animation animTransparan = AnimationUtils.loadAnimation(Vienotsongg.this, R.anim.fadeoufdfdt);
                // The typed text must equal keyPassword exactly. On a match the soft keyboard is
                // hidden and the overlay fades and is set GONE; otherwise the overlay stays and a
                // toast reports the error.
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (passwordField.getText().toString().equals(keyPassword)) {
                            InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            methodManager.hideSoftInputFromWindow(okButton.getApplicationWindowToken(), 0);
                            overlayLayout.startAnimation(animTransparan);
                            overlayLayout.setVisibility(View.GONE);
                        } else {
                            overlayLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The header date comes from creationDate. When it is null, the Calendar keeps the
                // current time and creationDate becomes "", so the info dialog shows it empty. A
                // parse failure leaves the header texts unchanged. Hours and minutes are 24-hour
                // and zero-padded, so 9:05 shows as "09:05".
                try {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat readFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    if (creationDate != null) {
                        cal.setTime(readFormatter.parse(creationDate));
                    } else {
                        creationDate = "";
                    }
                    String month_name = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                    String weekdayname = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    dayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    weekdayText.setText(weekdayname);
                    monthYearText.setText(month_name + " " + String.valueOf(cal.get(Calendar.YEAR)));
                    String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
                    timeText.setText(hour + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Posting the scroll makes it run after the new text has been laid out, so each
                // reload returns the view to the top.
                scrollView.post(new Runnable() {
                    @Override
                    public final void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
                if (title != null) {
                    titleView.setText(title);
                }
                if (content != null) {
                    LinkifyHelper.applyLinkify(Vienotsongg.this, noteText);
                    noteText.setText(content);
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Vienotsongg.this);
                    // With "check_specify" on, which is the default, every occurrence of the
                    // search text is wrapped in percent signs: "buy milk" searched for "milk"
                    // becomes "buy %milk%". LinkFormatter then styles spans between percent signs
                    // with fixed colors, and spans between hash signs with the saved background
                    // and link colors.
                    boolean checkSpec = sharedPreferences.getBoolean("check_specify", true);
                    if (checkSpec) {
                        if (searchText != null && !searchText.isEmpty()) {
                            noteText.setText(content.replace(searchText, "%" + searchText + "%"));
                        }
                        final int backColor;
                        final int linkColor;
                        backColor = sharedPreferences.getInt("backcolor", Color.parseColor("#E57373"));
                        linkColor = sharedPreferences.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));
                        new LinkFormatter()
                                .addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
                                    @Override
                                    public final void stylePaint(TextPaint paint) {
                                        paint.bgColor = backColor;
                                        paint.linkColor = linkColor;
                                    }
                                })
                                .addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {
                                    @Override
                                    public void stylePaint(TextPaint paint) {
                                        paint.bgColor = Color.parseColor("#B71C1C");
                                        paint.linkColor = Color.parseColor("#E0E0E0");
                                    }
                                }).applyTo(noteText);
                    }
                }
                // Runs once per screen. The data source is set and prepare runs synchronously on
                // the UI thread. A prepare failure disables the play button and shows an error
                // toast, and a missing file only shows a toast. mediaPending is cleared in every
                // case, so later reloads skip this block.
                if (voiceFile != null && !voiceFile.equals("") && mediaPending) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + voiceFile);
                    if (file.exists()) {
                        mediaUri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + voiceFile);
                        try {
                            player.setDataSource(getApplicationContext(), mediaUri);
                            // When playback ends the play icon comes back; updateProgress stops
                            // rescheduling by itself because isPlaying is then false.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public final void onCompletion(MediaPlayer mediaPlayer) {
                                    if (playFab != null) {
                                        playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                    }
                                }
                            });
                        } catch (IOException | IllegalArgumentException | IllegalStateException |
                                 SecurityException e) {
                            e.printStackTrace();
                        }
                        try {
                            player.prepare();
                        } catch (IOException | IllegalStateException e) {
                            e.printStackTrace();
                            playFab.setEnabled(false);
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.hata), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.sesbulunmuyor), Toast.LENGTH_LONG).show();
                    }
                    mediaPending = false;
                }
                // The cursor and database are closed before the location lookup, which goes
                // through LocationStore with its own callback.
                resultCursor.close();
                db.closeDatabase();
                if (mode == 1) {
                    // The location is looked up by the note id as text together with noteColumn.
                    // When one is found, the address and name are shown, and a tap opens a map
                    // view for its coordinates, labelled with the encoded name and restricted to
                    // the Google Maps app package; otherwise the row is hidden.
                    LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), noteColumn, new LocationCallback() {
                        @Override
                        public void onLocationLoaded(final LocationInfo locationInfo) {
                            if (locationInfo != null) {
                                locationLayout.setVisibility(View.VISIBLE);
                                addressText.setText(locationInfo.address + " / " + locationInfo.name);
                                locationLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        Intent locIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=loc:" + locationInfo.latitude + "," + locationInfo.longitude + " (" + Uri.encode(locationInfo.name) + ")"));
                                        locIntent.setPackage("com.google.android.apps.maps");
                                        startActivity(locIntent);
                                    }
                                });
                            } else {
                                locationLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // A null cursor, from an unmatched mode, closes the database and the screen with
                // the not-found toast.
                db.closeDatabase();
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the recording off the UI thread behind a progress dialog that cannot be cancelled. It
     * then opens a share chooser: on success the copy is attached as an audio stream with the
     * title and body as text; on failure only the text is shared and a toast follows. onDestroy
     * deletes the copy.
     */
    final class ShareVoiceTask extends AsyncTask<Void, Object, Object> {
        ProgressDialog progressDialog = new ProgressDialog(Vienotsongg.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.hazirlaniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... parmas) {
            return copyVoiceFile();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean bln = (Boolean) result;
            if (bln) {
                // The shared Uri is rebuilt from the same path strings that copyVoiceFile wrote
                // to.
                Uri copiedUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        getResources().getString(R.string.downpath) + "/" +
                        getResources().getString(R.string.sharevoice)));
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("audio/*");
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                mailIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + content);
                mailIntent.putExtra(Intent.EXTRA_STREAM, copiedUri);
                startActivity(Intent.createChooser(mailIntent, getString(R.string.nasilpaylas)));
            } else {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n\n" + content);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.nasilpaylas)));
                Toast.makeText(Vienotsongg.this, getResources().getString(R.string.sesbulunmuyor), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }

        /**
         * Creates the downpath folder if needed, then copies the recording in 1024-byte chunks
         * until read returns -1 at end of file. Any exception, including a missing source file,
         * returns false, which selects the text-only share in onPostExecute.
         */
        private Boolean copyVoiceFile() {
            try {
                File getRoot = Environment.getExternalStorageDirectory();
                File saveSong = new File(getRoot.getAbsolutePath() + getResources().getString(R.string.downpath));
                if (!saveSong.exists()) {
                    saveSong.mkdirs();
                }
                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + voiceFile);
                OutputStream out = new FileOutputStream(getRoot.getAbsolutePath() + getResources().getString(R.string.downpath) + "/" + getResources().getString(R.string.sharevoice));
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                return true;
            } catch (FileNotFoundException ex) {
                ex.getMessage();
                return false;
            } catch (Exception e2) {
                e2.getMessage();
                return false;
            }
        }
    }

    /**
     * Reads the folders in the background with getFolders(this, 1, false), then closes the
     * database on the UI thread. It hands the list, the current folder id and the note id to
     * FolderPickerDialog, whose listener updates folderId and the folder icon on this screen.
     */
    final class FolderLoadTask extends AsyncTask<Void, Void, Void> {
        NoteDatabase db = new NoteDatabase(Vienotsongg.this);
        List<FolderItem> folders = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... Void) {
            db.openDatabase();
            folders = db.getFolders(Vienotsongg.this, 1, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            db.closeDatabase();
            FolderPickerDialog.showFolderPicker(
                    Vienotsongg.this,
                    folders,
                    folderId,
                    noteId,
                    new FolderPickerListener() {
                        @Override
                        public final void onFolderChosen(String newFolderId, int iconResId) {
                            // An empty id together with icon 0 is handled as no folder: folderId
                            // becomes "" and the icon is hidden. Otherwise the new id is kept, and
                            // the icon is decoded, falling back to the error icon if decoding
                            // fails.
                            if (newFolderId.isEmpty() && iconResId == 0) {
                                folderId = "";
                                if (folderImage != null) {
                                    folderImage.setVisibility(View.GONE);
                                }
                            } else {
                                folderId = newFolderId;
                                if (folderImage != null) {
                                    folderImage.setVisibility(View.VISIBLE);
                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), iconResId);
                                    if (icon != null) {
                                        folderImage.setImageBitmap(icon);
                                    } else {
                                        folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNewFolderRequested() {
                            // Before opening FoChan to create a folder, playback is paused; on
                            // return, onResume reloads the note.
                            if (player != null && player.isPlaying()) {
                                player.pause();
                                if (playFab != null) {
                                    playFab.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                }
                            }
                            startActivity(new Intent(Vienotsongg.this, FoChan.class));
                            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        }

                        @Override
                        public final void onFailure() {
                            // Only a toast is shown; folderId and the icon keep their previous
                            // values.
                            Toast.makeText(Vienotsongg.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }
}
