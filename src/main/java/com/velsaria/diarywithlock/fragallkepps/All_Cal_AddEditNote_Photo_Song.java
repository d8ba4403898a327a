/*
 * Edits one note of three kinds, plain text ("note"), photo ("photo") or audio ("ses"), either
 * tied to a calendar day through dateTag or filed in a folder through folderId. onCreate reads the
 * launch extras: mode "1" loads an existing note's fields, and any other mode starts a new note,
 * while onResume reloads an existing photo note's file list from the calendernotes table into
 * MediaAdapter. Lock password, reminder, location and the two colors stay in fields while the user
 * edits, and saveNote writes them in one pass on a background task started by the save button or a
 * back press. Photo and audio files live under DailyNotes/Media on external storage, and the note
 * row holds their file names, with several photos joined by "-".
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.KapPic;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.Photviessd;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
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
import java.util.concurrent.TimeUnit;

/**
 * Both toolbar buttons and the color sheet report here: View clicks go to onClick, and the chosen
 * colors come back through onColorSelected. Media playback, the photo grid and saving all share
 * the fields below, so the order of onCreate, onResume and saveNote matters.
 */
public class All_Cal_AddEditNote_Photo_Song extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {

    /**
     * One generator for the whole class, used only by randomString to name the photo files written
     * in saveNote.
     */
    private static final Random random = new Random();
    /**
     * Request code for the speech recognizer. onActivityResult matches it with the literal case
     * 100, so the two must change together.
     */
    private final int speechRequestCode = 100;
    /**
     * Built with the no-argument constructor while the activity is being created, so the runnables
     * posted by updateSeekProgress run on the UI thread and can touch the seek bar and time text.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Shows the address and name of s_location once a stored location has been loaded for an
     * existing note.
     */
    Mytextviesd s_location_text;
    /**
     * Location loaded for an existing note. A noteId of "-1" marks one not yet tied to a saved
     * row, and each insert callback in saveNote then sets the new row id and stores it.
     */
    com.velsaria.diarywithlock.kutuscretmore.LocationInfo s_location;
    FloatingActionButton s_toggle_fab, s_color_fab;
    /**
     * mode "1" means edit and any other value means create. noteType is "note", "photo" or "ses".
     * mediaName holds the audio file name, or the photo names joined by "-".
     */
    String mediaName, dateTag, folderId, mode, noteType;
    /**
     * A single space means the note has no lock. Both lock checks compare against it, unlocking
     * writes it back, and saveNote stores whatever value it holds.
     */
    public String lockPassword = " ";
    /**
     * Extra keys under which the launching screen passes an existing note's fields. photoKey has
     * the same text as the column that onResume reads from calendernotes.
     */
    String lockKey = "calender_kilit";
    String noteKey = "calender_note";
    String photoKey = "calender_photo";
    String idKey = "calender_id";
    String sesKey = "calender_ses";
    String titleKey = "calender_title";
    /**
     * Built from the font asset path in preferences and applied to both the title and the body.
     */
    Typeface typeface;
    String fontName, wallpaperName, backgroundMode;
    ProgressDialog progressDialog;
    String noteDate;
    /**
     * Empty while no reminder is set. Otherwise it holds the picked time as yyyy-MM-dd HH:mm:ss,
     * and the insert paths in saveNote store it with the new note.
     */
    String reminderText = "";
    /**
     * Raw milliseconds returned by the alarm screen. Zero means it sent no time.
     */
    long reminderMillis = 0;
    /**
     * Value that saveNote returns. Updates set it to noteId and insert callbacks set it to rowId,
     * so it stays 0 if neither runs, and saveNoteAsync then shows the error toast.
     */
    long savedId = 0;
    View saveButton, micButton, lockButton, addButton, cancelButton, alarmButton;
    FrameLayout frameLayout;
    /**
     * Non-null only after a time strictly later than now has been picked. The insert callbacks
     * schedule an alarm with it once a row id other than -1 exists.
     */
    Calendar reminderTime;
    /**
     * darkColor and lightColor are themeColor blended half and half with dark gray and with white.
     * darkColor tints the status bar and the play button, and lightColor fills the note
     * background.
     */
    int darkColor, lightColor, textColor, textSize, themeColor, screenWidth;
    /**
     * Zero means no per-note color has been chosen, so the theme colors and the wallpaper rules
     * apply. noteTextColor follows the same rule for the text color.
     */
    int noteColor = 0;
    int noteTextColor = 0;
    SharedPreferences defaultPrefs;
    /**
     * Read through getCalendarRead for an existing note and passed back into the update
     * constructor in saveNote. It is 0 for new notes and after a failed read.
     */
    int serverId = 0;
    /**
     * Length of the loaded audio in milliseconds. The play handler sets it before the first
     * updateSeekProgress call, which divides by it.
     */
    public int duration;
    /**
     * Playback position captured when play is pressed and used only to format the start time text.
     */
    public int position;
    /**
     * Color and tool row that opens and closes through setToolbarVisible. Most actions close it
     * first.
     */
    LinearLayout fabToolbar;
    private EditText titleEdit;
    private EditText noteEdit;

    ScrollView noteScroll;

    TextView currentTimeText;
    TextView totalTimeText;
    SeekBar seekBar;
    FloatingActionButton playButton;
    FrameLayout photoPager;
    ProgressBar progressBar;
    RecyclerView photoGrid;
    MediaAdapter adapter;
    /**
     * Created when the activity is built, but only an audio note in edit mode gives it a data
     * source. onDestroy stops and releases it, then sets it to null so pending progress updates
     * stop.
     */
    MediaPlayer player = new MediaPlayer();
    Uri mediaUri;
    ImageView lockIcon, locationButton, photoPreview;
    TextView lockText;
    /**
     * Assigned only in edit mode, so it stays 0 for a new note. That 0 is also what goes to the
     * alarm screen and the media screen in the extras.
     */
    public long noteId;
    LinearLayout locationLayout;

    /**
     * Builds a 10-character name by drawing each character at random from seedCharacters. The
     * result is used without an extension as the file name of a saved photo, and the same name
     * goes into the note row.
     */
    private static String randomString() {
        StringBuilder builder = new StringBuilder(10);
        String seedCharacters = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        for (int i = 0; i < 10; i++)
            builder.append(seedCharacters.charAt(random.nextInt(seedCharacters.length())));
        return builder.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_cal);

        // The full screen width in pixels sizes both the new-photo preview and the existing-photo
        // grid at a 14:9 ratio.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // The app's own preferences file supplies the theme color, text color, font asset path,
        // text size and wallpaper file name, each with a default used when the key is unset.
        SharedPreferences defaultPreferences = this.getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        themeColor = defaultPreferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = defaultPreferences.getInt("textcolor", Color.BLACK);
        fontName = defaultPreferences.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = defaultPreferences.getInt("size", 19);
        wallpaperName = defaultPreferences.getString("notbackwall", "");

        // The background mode comes from the default preferences instead. Only "Wallpaper" lets
        // the frame try the wallpaper file below, and any other value gives a flat color.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundMode = defaultPrefs.getString("notbaclist", "Color");

        // Each channel is averaged, so the default theme 0x3E50B4 with 0x222222 gives rgb(48, 57,
        // 107) and with white gives rgb(158, 167, 217).
        darkColor = blendColors(themeColor, Color.parseColor("#222222"));
        lightColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
        // createFromAsset needs the preference to name a real asset path. The default points at
        // the bundled Roboto regular face.
        typeface = Typeface.createFromAsset(getAssets(), fontName);

        frameLayout = (FrameLayout) findViewById(R.id.viewnoteframe);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        addButton = findViewById(R.id.one_add);
        cancelButton = findViewById(R.id.one_cancel);
        lockText = (TextView) findViewById(R.id.locktext);
        lockIcon = (ImageView) findViewById(R.id.lockimage);

        alarmButton = findViewById(R.id.one_alarm);
        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        s_location_text = (Mytextviesd) findViewById(R.id.addrestext);
        locationButton = (ImageView) findViewById(R.id.imageView14);
        // Starts BrCActivity with request code 1. onActivityResult handles its answer by appending
        // the returned "Barcode" extra to the body.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent(All_Cal_AddEditNote_Photo_Song.this, BrCActivity.class);
                startActivityForResult(locationIntent, 1);
            }
        });

        noteScroll = (ScrollView) findViewById(R.id.notescroll);

        noteEdit = (EditText) findViewById(R.id.noteEdit);
        titleEdit = (EditText) findViewById(R.id.editText1);
        photoPreview = (ImageView) findViewById(R.id.imageView2);

        // Two rows that scroll sideways. onResume and DeleteTask swap in a one-row manager when
        // only one or two photos remain, which matches the larger thumbnails MediaAdapter loads
        // for that case.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        photoGrid = (RecyclerView) findViewById(R.id.grid);
        photoGrid.setLayoutManager(gridLayoutManager);
        totalTimeText = (TextView) findViewById(R.id.textstop);
        currentTimeText = (TextView) findViewById(R.id.textstart);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        playButton = (FloatingActionButton) findViewById(R.id.Button04);
        photoPager = (FrameLayout) findViewById(R.id.pagerlayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        // The extras and the "secim" value must both be present, because they are dereferenced
        // without null checks here and again in onResume and saveNote.
        Bundle extras = getIntent().getExtras();
        dateTag = extras.getString("tag");
        folderId = extras.getString("folderid");
        mode = extras.getString("secim");
        noteType = extras.getString("eklemeturu");
        noteColor = extras.getInt("note_color");
        noteTextColor = extras.getInt("note_textcolor");
        // A non-zero per-note color from the extras replaces the preference value. The same colors
        // are also used again as the starting point of the color sheet.
        if (noteTextColor != 0) {
            textColor = noteTextColor;
        }
        // The dark and light variants must be recomputed from the new base, or the status bar and
        // background would keep the theme-derived shades.
        if (noteColor != 0) {
            themeColor = noteColor;
            darkColor = blendColors(themeColor, Color.parseColor("#222222"));
            lightColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
        }

        // Status and navigation bar colors can only be set from API 21 onward, so older devices
        // keep the system colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(themeColor);
        }

        playButton.setBackgroundTintList(ColorStateList.valueOf(darkColor));

        // Edit mode: noteId and the lock come from the extras, and each note type fills the title
        // and body and then sets up its own media.
        if (mode.equals("1")) {
            noteId = extras.getLong(idKey);
            lockPassword = extras.getString(lockKey);
            if (noteType != null && noteType.equals("note")) {
                String note = extras.getString(noteKey);
                String title = extras.getString(titleKey);
                noteEdit.setText(note);
                titleEdit.setText(title);
            } else if (noteType != null && noteType.equals("photo")) {
                // Photo names from the extras, joined by "-". onResume replaces this value with
                // the list stored in the database.
                mediaName = extras.getString(photoKey);
                String note = extras.getString(noteKey);
                String title = extras.getString(titleKey);
                noteEdit.setText(note);
                titleEdit.setText(title);
                // The add button opens the media screen for this note. It is made visible only for
                // existing photo notes.
                addButton.setVisibility(View.VISIBLE);

            } else if (noteType != null && noteType.equals("ses")) {
                // A single audio file name, resolved under DailyNotes/Media below.
                mediaName = extras.getString(sesKey);
                String note = extras.getString(noteKey);
                String title = extras.getString(titleKey);
                noteEdit.setText(note);
                titleEdit.setText(title);
                // Initialize Player
                String audioFileName = mediaName;
                // The playback controls are shown even when the file name is empty. In that case
                // the player gets no data source.
                totalTimeText.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);

                if (!audioFileName.equals("")) {
                    File mainDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                    // Builds the path as a Uri string, for example ".../DailyNotes/Media/abc".
                    // setDataSource then reads the file from that location.
                    mediaUri = Uri.parse(mainDir + "/" + audioFileName);

                    try {
                        player.setDataSource(this, mediaUri);
                        // Playback that ends on its own resets the button to the play icon, so the
                        // next tap calls start again.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                }
                            }
                        });
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Prepares on the UI thread before any play tap. Failures are only logged,
                        // so the player may stay unprepared.
                        player.prepare();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Seek bar progress runs from 0 to 99
                seekBar.setMax(99);
                // Only the progress callback does any work. Start and stop of a drag need no
                // handling.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                        // Only user drags (z true) seek the player, so the setProgress calls from
                        // updateSeekProgress do not feed back into a seek. The long cast keeps
                        // duration times i from overflowing int: a 200000 ms clip at i 50 seeks to
                        // 100000 ms, and i 99 to 198000 ms.
                        if (player != null && z) {
                            player.seekTo((int) ((long) player.getDuration() * i / 100));
                        }
                    }
                });
                // Play Button Setting
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button toggles playback: a stopped player starts and shows the pause
                        // icon, and a playing one pauses and shows the play icon.
                        if (player != null && !player.isPlaying()) {
                            player.start();
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.ic_action_pause);
                            }

                            // duration must be set before updateSeekProgress runs, because that
                            // method divides the current position by it.
                            duration = player.getDuration();
                            updateSeekProgress();
                            position = player.getCurrentPosition();
                            // Minutes, then the seconds left over after those minutes: 125000 ms
                            // gives 2 minutes and 125 − 120 = 5 seconds, shown as "02:05".
                            String text = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(duration)) + ":" + String.format("%02d", TimeUnit
                                    .MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                            totalTimeText.setText(text);
                            String text2 = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(position)) + ":" + String.format("%02d", TimeUnit
                                    .MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(position)));
                            currentTimeText.setText(text2);

                        } else if (player != null && player.isPlaying()) {
                            player.pause();
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                            }
                        }
                    }
                });
            }
            // A stored password means the button offers unlocking, with the open-lock icon and the
            // unlock text. The single-space value offers locking.
            if (lockPassword != null && !lockPassword.equals(" ")) {
                lockIcon.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));
            } else {
                lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            }

            // Looks up a stored location by this note's id under noteKey. Only a non-null result
            // shows the location row and makes it clickable.
            com.velsaria.diarywithlock.kutuscretmore.LocationStore.loadLocation(this, String.valueOf(noteId), noteKey, new com.velsaria.diarywithlock.kutuscretmore.LocationCallback() {
                @Override
                public void onLocationLoaded(com.velsaria.diarywithlock.kutuscretmore.LocationInfo location) {
                    s_location = location;
                    if (s_location != null) {
                        locationLayout.setVisibility(View.VISIBLE);
                        s_location_text.setText(s_location.address + " / " + s_location.name);
                        locationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the saved coordinates in a maps viewer, with the place
                                // name URL-encoded as the label. setPackage restricts the intent
                                // to one maps app package.
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?q=loc:" + s_location.latitude + ","
                                                + s_location.longitude + " (" + Uri.encode(s_location.name) + ")"));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }
                        });
                    }
                }
            });

            // The database opens here and each callback closes it again. The server id it reads is
            // carried into the update in saveNote.
            final com.velsaria.diarywithlock.NoteDatabase database = new com.velsaria.diarywithlock.NoteDatabase(this);
            database.openDatabase();
            database.getCalendarRead(noteId, new com.velsaria.diarywithlock.callback.TextCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Parses the returned text as the server id. A failed read leaves serverId at
                    // 0.
                    serverId = Integer.valueOf(data);
                    database.closeDatabase();
                }

                @Override
                public void onFailure(String data) {
                    serverId = 0;
                    database.closeDatabase();
                }
            });
        } else {
            // New note: a photo note previews the cropped image that KapPic holds in a static
            // field, and an audio note takes its file name from the "isim" extra.
            if (noteType != null && noteType.equals("photo")) {
                if (KapPic.croppedBitmap != null) {
                    Bitmap selectedMedia = KapPic.croppedBitmap;
                    int width = screenWidth;
                    // The preview is screen width wide at a 14:9 ratio: 1080 px wide gives 1080 /
                    // 14 × 9 = 694 px high after truncation.
                    int height = (int) ((float) width / 14.0F * 9.0F);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    photoPreview.setVisibility(View.VISIBLE);
                    photoPreview.setLayoutParams(layoutParams);
                    // The preview draws a copy at two thirds of the crop's size, so a 1200 × 900
                    // crop becomes 800 × 600 with both ratios at 0.667. The original crop stays
                    // untouched for saveNote to compress.
                    int newWidth = (int) (selectedMedia.getWidth() / 1.5);
                    int newHeight = (int) (selectedMedia.getHeight() / 1.5);
                    Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

                    float ratioX = newWidth / (float) selectedMedia.getWidth();
                    float ratioY = newHeight / (float) selectedMedia.getHeight();

                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(ratioX, ratioY, 0, 0);

                    Canvas canvas = new Canvas(scaledBitmap);
                    canvas.setMatrix(scaleMatrix);
                    // The filter flag smooths the downscale, and the scale matrix on the canvas
                    // maps the full source into the smaller bitmap.
                    canvas.drawBitmap(selectedMedia, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                    photoPreview.setImageBitmap(scaledBitmap);
                }
            } else if (noteType != null && noteType.equals("ses")) {
                mediaName = extras.getString("isim");
            }
            // New notes always start unlocked. This is the only place the alarm button is made
            // visible, so only new notes get it here.
            lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
            alarmButton.setVisibility(View.VISIBLE);
        }

        // The dialog is shown by saveNoteAsync while the save runs. Because it cannot be
        // cancelled, the user waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        noteEdit.setTypeface(typeface);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);

        titleEdit.setTypeface(typeface);
        titleEdit.setTextColor(textColor);
        // The title is drawn 2 sp larger than the body, with the same font and color.
        titleEdit.setTextSize(textSize + 2);
        fabToolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        s_toggle_fab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        s_color_fab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        // Touching the body closes the toolbar. Returning false lets the EditText still handle the
        // touch, so cursor placement and typing work as usual.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                return false;
            }
        });

        // The toggle button opens the toolbar when it is hidden and closes it otherwise.
        s_toggle_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabToolbar.getVisibility() == View.GONE) {
                    setToolbarVisible("top");
                } else {
                    setToolbarVisible("bottom");
                }
            }
        });
        s_color_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the color sheet with the current background and text colors, preferring
                // the per-note values. Picks come back through onColorSelected with the tag "note"
                // or "text".
                ActionSheetFragment.ActionSheetBuilder sheetBuilder = ActionSheetFragment.newBuilder(All_Cal_AddEditNote_Photo_Song.this, getSupportFragmentManager());
                sheetBuilder.cancelTitle = getResources().getString(R.string.kapat);
                sheetBuilder.cancelableOnTouchOutside = true;
                sheetBuilder.colorListener = All_Cal_AddEditNote_Photo_Song.this;

                sheetBuilder.build("Color", noteColor != 0 ? noteColor : themeColor, noteTextColor != 0 ? noteTextColor : textColor,
                        getResources().getString(R.string.background_color),
                        getResources().getString(R.string.text_color));
            }
        });

        // A wallpaper is used only when the mode is "Wallpaper", a file name is set, no per-note
        // color exists, the file exists and decoding succeeds. Every other case fills the frame
        // with lightColor.
        if (backgroundMode != null && backgroundMode.equals("Wallpaper")) {
            if (wallpaperName != null && !wallpaperName.isEmpty()) {
                if (noteColor == 0) {
                    File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (imgFile.exists()) {
                        try {
                            Drawable d = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
                            frameLayout.setBackgroundDrawable(d);
                        } catch (IOException e) {
                            e.printStackTrace();
                            frameLayout.setBackgroundColor(lightColor);
                        }
                    } else {
                        frameLayout.setBackgroundColor(lightColor);
                    }
                } else {
                    frameLayout.setBackgroundColor(lightColor);
                }
            } else {
                frameLayout.setBackgroundColor(lightColor);
            }
        } else {
            frameLayout.setBackgroundColor(lightColor);
        }

        // All six toolbar buttons share the activity's onClick, which tells them apart by view id.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);

        // The toolbar and its two buttons take the base color, which is the per-note color when
        // one was passed in.
        fabToolbar.setBackgroundColor(themeColor);
        s_toggle_fab.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        s_color_fab.setBackgroundTintList(ColorStateList.valueOf(themeColor));
    }

    @Override
    public void onResume() {
        // Each resume checks storage permission. Without it, a request goes out with code 0 and
        // the photo reload is skipped for this pass.
        boolean status = false;
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 0);
        } else {
            status = true;
        }
        if (status) {
            // Only edit-mode photo notes reload. Because this runs on every resume, changes to the
            // stored list made on another screen show up when the user returns.
            if (mode.equals("1")) {
                if (noteType.equals("photo")) {

                    // This callback only closes the database. It is called by hand below, once the
                    // cursor has been read.
                    final com.velsaria.diarywithlock.NoteDatabase database = new com.velsaria.diarywithlock.NoteDatabase(this);
                    database.openDatabase();
                    com.velsaria.diarywithlock.callback.TextCallback<String> photoCallback = new com.velsaria.diarywithlock.callback.TextCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            database.closeDatabase();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            database.closeDatabase();
                        }
                    };
                    // Read the stored photo list of this calendar note
                    Cursor cursor = database.database.query("calendernotes", null, "_id=".concat(String.valueOf(noteId)), null, null, null, null);
                    String photos;
                    // No row for this id leaves photos as the text "null". A missing cursor does
                    // the same but does not close the database.
                    if (cursor != null && cursor.getCount() <= 0) {
                        cursor.close();
                        photoCallback.onFailure("false");
                        photos = "null";
                    } else if (cursor == null) {
                        photos = "null";
                    } else {
                        cursor.moveToFirst();
                        // Reads the stored names, which are joined by "-", from the note's single
                        // row.
                        photos = cursor.getString(cursor.getColumnIndex("calender_photo"));
                        cursor.close();
                        photoCallback.onSuccess("true");
                    }
                    mediaName = photos;

                    int width = screenWidth;
                    // The grid uses the same 14:9 box as the new-photo preview, for example 1080 ×
                    // 694.
                    int height = (int) ((float) width / 14.0F * 9.0F);

                    photoGrid.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                    photoPreview.setVisibility(View.GONE);

                    // An empty list hides both the grid and its frame, and the preview from
                    // onCreate is already hidden.
                    if (mediaName.isEmpty()) {
                        photoGrid.setVisibility(View.GONE);
                        photoPager.setVisibility(View.GONE);
                    } else {
                        photoGrid.setVisibility(View.VISIBLE);
                        photoPager.setVisibility(View.VISIBLE);
                        // "a-b-c" splits into [a, b, c]. Copying into an ArrayList matters because
                        // Arrays.asList is fixed-size, and DeleteTask removes entries from this
                        // same list. Photo file names themselves must not contain "-".
                        List<String> mediaList = new ArrayList<>(Arrays.asList(mediaName.split("-")));
                        // The adapter is built once and then only fed new lists, so scroll
                        // position and holders survive a resume.
                        if (adapter == null) {
                            adapter = new MediaAdapter(this, noteId, mediaList);
                            photoGrid.setAdapter(adapter);
                        } else {
                            adapter.setItems(mediaList);
                        }

                        // One or two photos go on a single row. The adapter then loads them at 800
                        // × 450 instead of 400 × 225.
                        if (mediaList.size() == 1 || mediaList.size() == 2) {
                            photoGrid.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
                        }
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Code 0 matches the request in onResume. A grant needs no action, while a denial
                // explains the need with a toast and closes the screen without saving.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }
                return;

            }
        }
    }

    /**
     * Runs on the worker thread of saveNoteAsync and chooses one of three paths: update a calendar
     * note, insert a calendar note, or insert into a folder. dateTag is checked first, then mode
     * and noteType. It returns savedId, which is the existing id for updates and whatever the
     * insert callbacks have set otherwise.
     */
    public final long saveNote(String title, String body) throws ParseException {
        com.velsaria.diarywithlock.NoteDatabase database = new com.velsaria.diarywithlock.NoteDatabase(this);
        database.openDatabase();
        final Date thisDate = new Date();
        // A non-empty dateTag always takes the calendar path, and folderId is only looked at when
        // no day tag is present.
        if (dateTag != null && !dateTag.isEmpty()) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String currentDateString = dateFormat.format(thisDate);
            // Saving on the tagged day itself stamps the current time, while a tag for any other
            // day gets 12:00:00. For example, a tag equal to today's date saved at 09:15:30 gives
            // that tag plus " 09:15:30".
            if (currentDateString.equals(dateTag)) {
                noteDate = dateTag + " " + timeFormat.format(thisDate);
            } else {
                noteDate = dateTag + " 12:00:00";
            }

            // Any mode other than "0" updates the existing row. Updates stamp the current date and
            // time, not noteDate.
            if (!mode.equals("0")) {
                SimpleDateFormat saveFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                if (noteType != null && noteType.equals("note")) {
                    // Updates use the constructor that takes serverId, and inserts use the one
                    // that takes reminderText. The media name sits in a different slot in each
                    // constructor, so any change must keep the slots in step with the constructor
                    // being called.
                    com.velsaria.diarywithlock.Note note = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, saveFormat.format(thisDate), "", "", "", "", serverId, noteColor, noteTextColor);
                    // The row id is narrowed to int for the update, so ids must fit in an int.
                    note.selectedIndex = (int) noteId;
                    savedId = noteId;
                    database.updateCalendarNote(note);
                } else if (noteType != null && noteType.equals("photo")) {
                    com.velsaria.diarywithlock.Note note = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, saveFormat.format(thisDate), mediaName, "", "", "", serverId, noteColor, noteTextColor);
                    note.selectedIndex = (int) noteId;
                    savedId = noteId;
                    database.updateCalendarNote(note);
                } else if (noteType != null && noteType.equals("ses")) {
                    com.velsaria.diarywithlock.Note note = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, saveFormat.format(thisDate), "", "", mediaName, "", serverId, noteColor, noteTextColor);
                    note.selectedIndex = (int) noteId;
                    savedId = noteId;
                    database.updateCalendarNote(note);
                }
            } else {
                if (noteType != null && noteType.equals("note")) {
                    // Each insert first stores the day tag. Its id is passed to insertCalendarNote
                    // to link the tag and the note.
                    com.velsaria.diarywithlock.StringBox box = new com.velsaria.diarywithlock.StringBox(dateTag);
                    final long id = database.insertTag(box);
                    com.velsaria.diarywithlock.Note note = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, noteDate, "", "", "", "", reminderText, noteColor, noteTextColor);
                    String.valueOf(noteColor);
                    // A valid row id with a picked time schedules the calendar alarm. A location
                    // still marked "-1" is tied to the new row and stored, and the row id becomes
                    // the method's result.
                    database.insertCalendarNote(note, new long[]{id}, new com.velsaria.diarywithlock.kutuscretmore.RowIdCallback() {
                        @Override
                        public void onRowId(long rowId) {
                            if (rowId != -1 && reminderTime != null) {
                                new com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                            }
                            if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                s_location.noteId = String.valueOf(rowId);
                                com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                            }
                            savedId = rowId;
                        }
                    });
                } else if (noteType != null && noteType.equals("photo")) {
                    // mkdirs creates the Media folder the first time. If the folder already
                    // exists, it changes nothing.
                    File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                    sdFile.mkdirs();
                    String folderName = randomString();
                    File newFile = new File(sdFile, folderName);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(newFile);
                        // Drawn images are saved as PNG at quality 100, and all others as JPEG at
                        // 90. PNG ignores the quality value.
                        Bitmap.CompressFormat compressFormat = KapPic.isDrawnImage() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                        int compressionQuality = KapPic.isDrawnImage() ? 100 : 90;

                        KapPic.croppedBitmap.compress(compressFormat, compressionQuality, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        com.velsaria.diarywithlock.StringBox endTag = new com.velsaria.diarywithlock.StringBox(dateTag);
                        // The new random file name goes into the media slot of the insert
                        // constructor, so the row refers to the file just written.
                        com.velsaria.diarywithlock.Note endNote = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, noteDate, "", folderName, "", "",
                                reminderText, noteColor, noteTextColor);
                        final long noteId = database.insertTag(endTag);
                        database.insertCalendarNote(endNote, new long[]{noteId}, new com.velsaria.diarywithlock.kutuscretmore.RowIdCallback() {
                            @Override
                            public void onRowId(long rowId) {
                                if (rowId != -1 && reminderTime != null) {
                                    new com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                                }
                                if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                    s_location.noteId = String.valueOf(rowId);
                                    com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                                }
                                savedId = rowId;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (noteType != null && noteType.equals("ses")) {
                    com.velsaria.diarywithlock.StringBox box = new com.velsaria.diarywithlock.StringBox(dateTag);
                    final long id = database.insertTag(box);
                    com.velsaria.diarywithlock.Note note = new com.velsaria.diarywithlock.Note(title, body, 0, lockPassword, noteDate, "", "", "", mediaName, reminderText,
                            noteColor, noteTextColor);
                    database.insertCalendarNote(note, new long[]{id}, new com.velsaria.diarywithlock.kutuscretmore.RowIdCallback() {
                        @Override
                        public void onRowId(long rowId) {
                            if (rowId != -1 && reminderTime != null) {
                                new com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                            }
                            if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                s_location.noteId = String.valueOf(rowId);
                                com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                            }
                            savedId = rowId;
                        }
                    });
                }
            }
        } else if (folderId != null && !folderId.isEmpty()) {
            boolean ifFolderExists = database.findFolder(folderId, (FolderSelectListener) null);
            if (ifFolderExists) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if (mode.equals("0")) {
                    if (noteType != null && noteType.equals("note")) {
                        // Folder notes go through insertNoteInFolder, which receives the same
                        // media slots as the calendar insert plus the folder id.
                        database.insertNoteInFolder(title, body, 0, lockPassword, format.format(thisDate), null, "", "", "", reminderText, folderId, noteColor, noteTextColor, new
                                com.velsaria.diarywithlock.kutuscretmore.RowIdCallback() {
                            @Override
                            public void onRowId(long rowId) {
                                if (rowId != -1 && reminderTime != null) {
                                    // Folder notes schedule through AlarmScheduler rather than
                                    // CalendarAlarmScheduler. The alarm screen is likewise told
                                    // "notlar" instead of "calender".
                                    new com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                                }
                                if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                    s_location.noteId = String.valueOf(rowId);
                                    com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                                }
                                savedId = rowId;
                            }
                        });
                    } else if (noteType != null && noteType.equals("photo")) {
                        File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                        sdFile.mkdirs();
                        String newFileName = randomString();
                        File newFile = new File(sdFile, newFileName);
                        try {
                            FileOutputStream outputStream = new FileOutputStream(newFile);
                            // PNG is used for drawn images and JPEG for the rest, as in the
                            // calendar photo insert above.
                            Bitmap.CompressFormat format1 = KapPic.isDrawnImage() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                            int integer = KapPic.isDrawnImage() ? 100 : 90;
                            KapPic.croppedBitmap.compress(format1, integer, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            database.insertNoteInFolder(title, body, 0, lockPassword, format.format(thisDate), null, newFileName, "", "", reminderText, folderId, noteColor, noteTextColor, new
                                    com.velsaria.diarywithlock.kutuscretmore.RowIdCallback
                                    () {
                                @Override
                                public void onRowId(long rowId) {
                                    if (rowId != -1 && reminderTime != null) {
                                        new com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                                    }
                                    if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                        s_location.noteId = String.valueOf(rowId);
                                        com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                                    }
                                    savedId = rowId;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (noteType != null && noteType.equals("ses")) {
                        database.insertNoteInFolder(title, body, 0, lockPassword, format.format(thisDate), null, "", "", mediaName, reminderText, folderId, noteColor, noteTextColor, new
                                com.velsaria.diarywithlock.kutuscretmore.RowIdCallback
                                        () {
                            @Override
                            public void onRowId(long rowId) {
                                if (rowId != -1 && reminderTime != null) {
                                    new com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler(All_Cal_AddEditNote_Photo_Song.this).setAlarm(rowId, reminderTime);
                                }
                                if (rowId != -1 && s_location != null && s_location.noteId.equals("-1")) {
                                    s_location.noteId = String.valueOf(rowId);
                                    com.velsaria.diarywithlock.kutuscretmore.LocationStore.saveLocation(All_Cal_AddEditNote_Photo_Song.this, s_location);
                                }
                                savedId = rowId;
                            }
                        });
                    }
                }
            }
        }
        // The database closes on every path. savedId reflects a new row only if the insert
        // callback has run by this point.
        database.closeDatabase();
        return savedId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 is speech, 1 is the BrCActivity screen and 3 is the alarm screen.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognized phrase is appended with a single space, so "buy milk"
                    // plus "today" becomes "buy milk today". An empty body gets no leading space.
                    String newNote = noteEdit.getText().toString() + (noteEdit.getText().toString().isEmpty() ? "" : " ") + result.get(0);
                    noteEdit.setText(newNote);
                    noteEdit.setSelection(newNote.length());
                }
                break;
            case 1:
                // resultCode 0, which is the value of RESULT_CANCELED, is what this branch waits
                // for from BrCActivity. A result without data shows the not-found toast.
                if (resultCode == 0) {
                    if (data != null) {
                        String airportNumber = data.getStringExtra("Barcode");
                        // The returned text is added after a blank line, or on its own if the body
                        // is empty, and the cursor moves to the end.
                        String result = noteEdit.getText().toString() + (noteEdit.getText().toString().isEmpty() ? "" : "\n\n") + airportNumber;
                        noteEdit.setText(result);
                        noteEdit.setSelection(result.length());
                    } else Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (resultCode == 0) {
                    if (data != null) {
                        // The alarm screen returns the picked time in milliseconds. Zero means no
                        // time and leaves the reminder unchanged.
                        reminderMillis = data.getLongExtra("Calendar", 0);
                        if (reminderMillis != 0) {
                            Calendar picked = Calendar.getInstance();
                            picked.setTimeInMillis(reminderMillis);
                            // Both times are formatted to whole seconds before comparing, so a
                            // pick within the current second counts as not later. Only a strictly
                            // later time becomes reminderText and reminderTime.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String selectedText = formatter.format(picked.getTime());
                            try {
                                String currentDate = formatter.format(new Date());
                                Date selectedDate = formatter.parse(selectedText);
                                Date comparedDate = formatter.parse(currentDate);
                                // Only a time later than now is kept. An earlier time, or one in
                                // the same second, shows the must-be-later toast and leaves any
                                // earlier reminder in place.
                                if (comparedDate.getTime() < selectedDate.getTime()) {
                                    reminderText = selectedText;
                                    reminderTime = picked;
                                } else
                                    Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Averages the two colors channel by channel, with alpha forced opaque by Color.rgb. 0x3E50B4
     * with 0x222222 gives (62+34)/2 = 48, (80+34)/2 = 57 and (180+34)/2 = 107.
     */
    private static int blendColors(int color1, int color2) {
        float scale = 0.5F;
        int startRed = Color.red(color1);
        int startGreen = Color.green(color1);
        int startBlue = Color.blue(color1);
        int endRed = Color.red(color2);
        int endGreen = Color.green(color2);
        int endBlue = Color.blue(color2);

        int interpolatedRed = (int) ((startRed + endRed) * scale);
        int interpolatedGreen = (int) ((startGreen + endGreen) * scale);
        int interpolatedBlue = (int) ((startBlue + endBlue) * scale);

        return Color.rgb(interpolatedRed, interpolatedGreen, interpolatedBlue);
    }

    @Override
    public void onDestroy() {
        // stop throws IllegalStateException on a player that was never prepared, so it is caught
        // before release. Setting the field to null ends any queued updateSeekProgress at its null
        // check.
        if (player != null) {

            try {
                player.stop();
            } catch (RuntimeException localIllegalStateException) {
            }
            player.release();
            player = null;
        }

        // KapPic keeps the crop and the drawn flag in static fields. Clearing them stops the next
        // screen from picking up this note's image or its PNG choice.
        if (KapPic.croppedBitmap != null) {
            KapPic.croppedBitmap = null;

        }
        KapPic.drawnImage = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses playback and resets the icon, so returning shows play and a
        // tap resumes from the same position.
        if (player != null && player.isPlaying()) {
            player.pause();
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            }
        }

        super.onPause();
    }

    /**
     * Moves the seek bar to the playback fraction: 62500 ms of 125000 ms gives 0.5 × 100 = 50. The
     * current time text uses the same minutes-and-seconds format as the play handler.
     */
    public final void updateSeekProgress() {
        if (player != null) {
            seekBar.setProgress((int) ((float) player.getCurrentPosition() / duration * 100));
            currentTimeText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition())) + ":" + String.format("%02d", TimeUnit
                    .MILLISECONDS.toSeconds(player.getCurrentPosition()) - TimeUnit.MINUTES
                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition()))));

            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekProgress();
                    }
                };
                // Each call posts one follow-up a second later, so the updates form a chain that
                // ends once the player is paused or finished.
                uiHandler.postDelayed(notification, 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key saves instead of leaving directly. The activity closes only after
        // saveNoteAsync finishes, and an empty body keeps the user on the screen.
        String body = noteEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        // All three checks test the same thing, an empty trimmed body. That case shows the
        // empty-note toast and saves nothing.
        if ((body.isEmpty()) || (body.length() == 0) || (body.equals(""))) {
            Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
        } else if ((!title.isEmpty()) && (title.length() != 0) && (!title.equals(""))) {
            saveNoteAsync(title, body);
        } else {
            // Without a title, the title is taken from the body, cut to 50 characters: an
            // 80-character body gives its first 50 characters as the title, while a 30-character
            // body serves as both title and body.
            if (body.length() > 50) {
                String newStr = body.substring(0, Math.min(body.length(), 50));
                saveNoteAsync(newStr, body);
            } else {
                saveNoteAsync(body, body);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveNoteAsync(final String title, final String body) {
        // A raw AsyncTask, so the Long result passes through as Object and is cast back in
        // onPostExecute. A ParseException in saveNote returns null.
        @SuppressWarnings("rawtypes")
        AsyncTask noteTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Long doInBackground(Object[] objects) {
                try {
                    return saveNote(title, body);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                Long wrap = (Long) result;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a row id that is non-null, non-zero and not -1 counts as success. The
                // activity finishes either way, after the matching toast.
                if (wrap != null && wrap != 0 && wrap != -1) {
                    Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        };

        //noinspection unchecked
        noteTask.execute(new Long[0]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saving follows the same rules as onBackPressed: it refuses an empty body and falls
            // back to a title taken from the body.
            case R.id.one_save: {
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                String body = noteEdit.getText().toString().trim();
                String title = titleEdit.getText().toString().trim();
                if ((body.isEmpty()) || (body.length() == 0) || (body.equals(""))) {
                    Toast.makeText(this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                } else if ((!title.isEmpty()) && (title.length() != 0) && (!title.equals(""))) {
                    saveNoteAsync(title, body);
                } else {
                    if (body.length() > 50) {
                        String newStr = body.substring(0, Math.min(body.length(), 50));
                        saveNoteAsync(newStr, body);
                    } else {
                        saveNoteAsync(body, body);
                    }
                }

                break;
            }
            // Starts free-form speech recognition in the device language. The answer arrives under
            // speechRequestCode, and devices without a recognizer get a toast instead.
            case R.id.one_mic: {
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Before API 21 the language tag is built from the locale text, so "en_US" becomes
                // "en-US".
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException localActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // A stored password offers unlocking ("0") and the single-space value offers locking
            // ("1"). The dialog changes only the field, and saveNote stores it later.
            case R.id.one_lock:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                if (lockPassword != null && !lockPassword.equals(" ")) {
                    showPasswordDialog("0");
                } else {
                    showPasswordDialog("1");
                }
                break;
            // Opens the media screen with this note's id, its "-"-joined photo names and the "cal"
            // marker.
            case R.id.one_add:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                Intent newIntent = new Intent(this, Mpsaview.class);
                newIntent.putExtra("id", noteId);
                newIntent.putExtra("photo", mediaName);
                newIntent.putExtra("notcal", "cal");
                startActivity(newIntent);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            // Closes without saving, using the same slide animation as after a save.
            case R.id.one_cancel:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                break;
            // With a reminder already picked, a two-item list offers to change it or remove it.
            // Without one, the alarm screen opens directly with request code 3.
            case R.id.one_alarm:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                if (reminderTime != null) {
                    final String changeText = getResources().getString(R.string.change);
                    final String removeText = getResources().getString(R.string.remove);
                    String[] options = {changeText, removeText};
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hatirlatici));
                    builder.setAdapter(new ArrayAdapter<String>(this, R.layout.mesdsdsitem_black, options), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Intent alarm = new Intent(All_Cal_AddEditNote_Photo_Song.this, AlAct.class);
                                    alarm.putExtra("rowID", noteId);
                                    // "notlar" marks a folder note and "calender" a day note,
                                    // following the same folderId test saveNote uses.
                                    alarm.putExtra("bolum", folderId != null && !folderId.isEmpty() ? "notlar" : "calender");
                                    alarm.putExtra("alarmstr", "");
                                    startActivityForResult(alarm, 3);
                                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                    break;
                                case 1:
                                    // Removing clears all three reminder fields, so a later insert
                                    // stores no time and schedules no alarm.
                                    reminderMillis = 0;
                                    reminderTime = null;
                                    reminderText = "";
                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Intent alarm = new Intent(this, AlAct.class);
                    alarm.putExtra("rowID", noteId);
                    alarm.putExtra("bolum", folderId != null && !folderId.isEmpty() ? "notlar" : "calender");
                    alarm.putExtra("alarmstr", "");
                    startActivityForResult(alarm, 3);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }
                break;
        }
    }

    /**
     * "top" opens the toolbar and shows the down icon. Any other value closes it and shows the
     * more icon.
     */
    public final void setToolbarVisible(String s) {
        if (s.equals("top")) {
            fabToolbar.setVisibility(View.VISIBLE);
            s_toggle_fab.setImageResource(R.drawable.down_icon);
        } else {
            fabToolbar.setVisibility(View.GONE);
            s_toggle_fab.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * type "1" sets a lock and any other type removes one. The numeric field and the
     * non-cancelable dialog force the user to choose yes or close.
     */
    private void showPasswordDialog(final String type) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        if (type.equals("1")) {
            alertDialogBuilder.setTitle(getString(R.string.kilitle));
        } else {
            alertDialogBuilder.setTitle(getString(R.string.kilidiac));
        }

        final EditText input = new EditText(this);
        input.setHint(getString(R.string.sifre));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String inputedPassword = input.getText().toString();
                if (type.equals("1")) {
                    // Locking process
                    if (inputedPassword.length() <= 1) {
                        Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                    } else {
                        lockIcon.setImageResource(R.drawable.ic_lock_open_white_48dp);
                        lockPassword = inputedPassword;
                        lockText.setText(getResources().getString(R.string.kilidiac));
                        Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unlocking process
                    if (lockPassword.equals(inputedPassword)) {

                        lockPassword = " ";
                        lockIcon.setImageResource(R.drawable.ic_lock_white_48dp);
                        lockText.setText(getResources().getString(R.string.kilitle));
                        Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(All_Cal_AddEditNote_Photo_Song.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public final void onColorSelected(String tag, int colorCode) {

        if (tag.equals("note")) {
            noteColor = colorCode;
            fabToolbar.setBackgroundColor(noteColor);
            s_toggle_fab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            s_color_fab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
            playButton.setBackgroundTintList(ColorStateList.valueOf(blendColors(noteColor, Color.parseColor("#222222"))));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(blendColors(noteColor, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColor);
            }
            if (backgroundMode != null && backgroundMode.equals("Wallpaper")) {
                if (wallpaperName != null && !wallpaperName.isEmpty()) {
                    // A picked colorCode of 0 is the only way back to the wallpaper here. A picked
                    // color always gives the flat light blend, for example white averaged with the
                    // new color.
                    if (noteColor == 0) {
                        File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                        if (imgFile.exists()) {
                            try {
                                Drawable d = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
                                frameLayout.setBackgroundDrawable(d);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            frameLayout.setBackgroundColor(blendColors(noteColor, Color.parseColor("#FFFFFF")));
                        }
                    } else {
                        frameLayout.setBackgroundColor(blendColors(noteColor, Color.parseColor("#FFFFFF")));
                    }
                } else {
                    frameLayout.setBackgroundColor(blendColors(noteColor, Color.parseColor("#FFFFFF")));
                }
            } else {
                frameLayout.setBackgroundColor(blendColors(noteColor, Color.parseColor("#FFFFFF")));
            }

        } else if (tag.equals("text")) {
            noteTextColor = colorCode;
            noteEdit.setTextColor(noteTextColor);
            titleEdit.setTextColor(noteTextColor);
        }

    }

    /**
     * Shows one thumbnail per photo file name, and each tile opens the full viewer or deletes its
     * file. It is an inner class, so it reads the activity's lightColor, strings and mediaName
     * directly. The items list is shared with DeleteTask, which removes from it.
     */
    public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.PhotoHolder> {

        Context context;
        List<String> items;
        /**
         * The id is kept boxed, and each DeleteTask receives it for the database update.
         */
        Long noteId;
        int thumbWidth;

        MediaAdapter(Context context, Long noteId, List<String> items) {
            this.context = context;
            this.items = items;
            this.noteId = noteId;
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // The full screen width is kept so that each tile can take half of it when more than
            // one photo is shown.
            thumbWidth = display.getWidth();
        }

        /**
         * Replaces the list wholesale and redraws every tile. DeleteTask calls it after its
         * removal animation.
         */
        public void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Missing files show the no-image drawable and the empty label. Existing ones load through
         * Picasso, cropped to the requested box and decoded as RGB_565.
         */
        private void loadThumbnail(File imageFile, ImageView targetView, int width, int height, TextView txt) {
            if (imageFile.exists()) {
                txt.setVisibility(View.GONE);
                Picasso.with(context).load(imageFile).resize(width, height).centerCrop().config(Bitmap.Config.RGB_565).placeholder(R.drawable.place_holder).into(targetView, null);
            } else {
                txt.setVisibility(View.VISIBLE);
                targetView.setImageResource(R.drawable.notimage);
            }
        }

        @Override
        public MediaAdapter.PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anphserm, parent, false);
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, final int position) {
            // Each tile resolves its name under DailyNotes/Media. A null name shows the no-image
            // state but still gets a delete button.
            String itemValue = items.get(position);

            if (items.size() != 0) {
                if (itemValue != null) {
                    File imageFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + itemValue);

                    // One or two photos load at 800 × 450 and more load at 400 × 225, both 16:9,
                    // matching the row count chosen by the layout manager.
                    if (items.size() == 1 || items.size() == 2) {
                        loadThumbnail(imageFile, holder.photoView, 800, 450, holder.emptyText);
                    } else {
                        loadThumbnail(imageFile, holder.photoView, 400, 225, holder.emptyText);
                    }

                    holder.photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent viewIntent = new Intent(context, Photviessd.class);
                            // The cast works because every list handed to this adapter in this
                            // file is built as an ArrayList.
                            viewIntent.putStringArrayListExtra("photos", (ArrayList<String>) items);
                            viewIntent.putExtra("pos", position);
                            // The viewer receives the full list, the tapped index and the
                            // activity's light background color.
                            viewIntent.putExtra("renk", lightColor);
                            startActivity(viewIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        }
                    });
                } else {
                    holder.emptyText.setVisibility(View.VISIBLE);
                    holder.photoView.setImageResource(R.drawable.notimage);
                }
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder mediaDeleteDialog = new AlertDialog.Builder(context);
                        mediaDeleteDialog.setTitle(getString(R.string.sil));
                        mediaDeleteDialog.setMessage(getString(R.string.medyayisil));
                        mediaDeleteDialog.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file name is read at the holder's current position before
                                // DeleteTask drops that same position from the list and rewrites
                                // the stored string.
                                int current = holder.getAdapterPosition();
                                if (current == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                File mediaFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + items.get(current));
                                if (mediaFile.exists()) {
                                    // The file is deleted before the list is rewritten. If the
                                    // database update fails, the row can then still name a file
                                    // that no longer exists.
                                    mediaFile.delete();
                                }
                                new DeleteTask(context, current, noteId).execute(items);
                            }
                        });
                        mediaDeleteDialog.setNegativeButton(getString(R.string.hayir), null).show();
                    }
                });
            }
            // A single photo fills the grid, and otherwise each tile is half the screen width
            // wide, so two tiles fill one screen.
            if (items.size() == 1) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            } else {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) ((float) thumbWidth / 2), RecyclerView.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Holds the image, the delete icon and the "no image" label of one inflated tile.
         */
        public final class PhotoHolder extends RecyclerView.ViewHolder {

            ImageView photoView;
            ImageView deleteButton;
            TextView emptyText;

            public PhotoHolder(View view) {
                super(view);
                photoView = (ImageView) view.findViewById(R.id.imageView2);
                deleteButton = (ImageView) view.findViewById(R.id.imgdelete);
                emptyText = (TextView) view.findViewById(R.id.textViewyok);
            }

        }

        /**
         * Rebuilds the "-"-joined name list without one position, writes it to the note row and
         * then updates the grid. The position and note id are fixed when the task is created.
         */
        final class DeleteTask extends AsyncTask<List<String>, Void, String> {
            private int position;
            private ProgressDialog progress;
            private long noteId;

            DeleteTask(Context context, int position, long noteId) {
                this.position = position;
                this.noteId = noteId;
                progress = new ProgressDialog(context);
            }

            @Override
            protected void onPreExecute() {
                progress.setMessage(getResources().getString(R.string.siliniyor));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            }

            @Override
            protected String doInBackground(List<String>[] items) {
                List<String> fileNames = new ArrayList<>();
                String concatenated = "";
                if (items[0].size() != 0) {
                    for (int a = 0; a < items[0].size(); a++) {
                        if (position != a) {
                            fileNames.add(items[0].get(a));
                        }
                    }
                    for (int a = 0; a < fileNames.size(); a++) {
                        concatenated += fileNames.get(a);
                        if (a != fileNames.size() - 1) {
                            concatenated += "-";
                        }
                    }
                }
                return concatenated;
            }

            @Override
            protected void onPostExecute(String s) {
                // The database write happens in onPostExecute, on the UI thread, and each callback
                // closes the database again.
                final com.velsaria.diarywithlock.NoteDatabase database = new com.velsaria.diarywithlock.NoteDatabase(All_Cal_AddEditNote_Photo_Song.this);
                database.openDatabase();
                database.updateCalendarPhoto(noteId, s, new com.velsaria.diarywithlock.callback.TextCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        database.closeDatabase();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                        database.closeDatabase();
                    }
                });
                // mediaName is kept in step with the stored list, because saveNote writes
                // mediaName back when the note is saved.
                mediaName = s;
                // Removing the last photo only hides the grid and its frame, and the stale item
                // stays in the list until the next resume rebuilds it.
                if (mediaName.isEmpty()) {
                    photoGrid.setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                } else {
                    photoGrid.setVisibility(View.VISIBLE);
                    photoPager.setVisibility(View.VISIBLE);
                    final List<String> mediaList = new ArrayList<>(Arrays.asList(mediaName.split("-")));
                    if (mediaList.size() == 1 || mediaList.size() == 2) {
                        photoGrid.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));
                    }
                    // notifyItemRemoved animates the gap. 500 ms later, setItems swaps in the
                    // freshly split list and redraws every tile, so each holder's position matches
                    // the list again.
                    items.remove(position);
                    notifyItemRemoved(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setItems(mediaList);
                        }
                    }, 500);
                }
                // The spinner is closed last, after the database call and the grid update have
                // been issued.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

        }
    }
}
