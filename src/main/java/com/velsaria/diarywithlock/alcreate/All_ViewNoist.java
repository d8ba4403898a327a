/*
 * Shows one checklist note, read from the main, archive or deleted table as chosen by the integer
 * "bolum" extra (1, 2 or 3). From this screen the user can tick items, edit, share, speak, check
 * the lock code, move, archive, restore or delete the note. onCreate reads theme preferences and
 * extras, and for sections 2 and 3 it rewrites the column-name fields that the loading task, the
 * edit intent and the database moves read, so it must run before all of them. onResume starts
 * NoteLoadTask, which reads the row, applies colours, lock overlay, dates, alarm and folder, and
 * then starts NoteListLoadTask to fill noteItems and the adapter. Toolbar actions in onClick move
 * or remove rows through NoteDatabase in background tasks, and onPause writes noteItems back as
 * HTML into the section's note column.
 */
package com.velsaria.diarywithlock.alcreate;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerDialog;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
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

/**
 * Implements OnClickListener so that the toolbar item views can share one handler, onClick(View),
 * which dispatches on the view id.
 */
public class All_ViewNoist extends AppCompatActivity implements OnClickListener {

    /**
     * Static, so one value is shared by all instances; each onCreate reloads it from the "font"
     * preference, and NoteListLoadTask hands it to CheckListAdapter when it first builds the
     * adapter.
     */
    public static Typeface typeface;
    AppBarLayout appBar;
    FloatingActionButton floatingButton;
    TextView dayNumberText;
    TextView dayNameText;
    TextView monthYearText;
    TextView timeText;
    LinearLayout contentLayout;
    Mytextviesd okButton;
    Mytextviesd cancelButton;
    Mytextviesd forgetButton;
    EditText passwordEdit;
    TextView titleText;
    TextView relativeTimeText;
    TextView alarmText;
    ImageView alarmIcon;
    /**
     * Formats deleteDate, or the current time, with the "yyyy-MM-dd HH:mm:ss" pattern when a
     * main-section note is moved to the deleted table.
     */
    SimpleDateFormat dateFormat;
    /**
     * Base theme colour. It starts as the "anarenk" preference and is replaced by the note's own
     * colour when that is non-zero. darkColor and lightColor are recomputed from it each time it
     * changes.
     */
    int noteColor;
    int textColor;
    /**
     * Status bar and main FAB shade, the average of noteColor and #222222; the default #3E50B4
     * gives #30396B.
     */
    int darkColor;
    /**
     * Background shade, the average of noteColor and white; the default #3E50B4 gives
     * (158,167,217), that is #9EA7D9.
     */
    int lightColor;
    /**
     * Column names of the main notes table. Sections 2 and 3 overwrite the title, note, lock,
     * edit, colour-key, id, date, colour and text-colour names in onCreate. alarmColumn and
     * folderColumn keep these values and are read only in section 1, and deleteColumn is read only
     * in section 3.
     */
    String alarmColumn = "alarm";
    String deleteColumn = "delete_silme";
    String editColumn = "duzen";
    String folderColumn = "folderid";
    String lockColumn = "kilit";
    String noteColumn = "note";
    public String colorColumn = "note_color";
    String colorKeyColumn = "renk";
    /**
     * Also the extras key the note id arrives under ("row_id" in section 1, "_id" otherwise) and
     * the key the edit intent sends it under.
     */
    String idColumn = "row_id";
    String dateColumn = "tarih";
    public String textColorColumn = "note_textcolor";
    String titleColumn = "title";
    /**
     * Row id of the shown note in the current section's table; onResume finishes the activity when
     * it is zero.
     */
    public long noteId;
    /**
     * Read from extras under colorKeyColumn. NoteListLoadTask and the bulk tick actions use it as
     * the id of the note's item list, and a zero value skips loading the list.
     */
    int randomId;
    /**
     * 1 selects the "tablenotes" table, 2 "archivenotes" and 3 "deletenotes", as onPause shows.
     */
    int section;
    /**
     * The "okuma" column plus one, written back each time a section 1 note loads.
     */
    int readCount = 0;
    String noteTitle;
    /**
     * A single space means the note has no lock; any other non-null value is the code the password
     * field must match.
     */
    String lockState;
    String createdDate;
    String editDate;
    String alarmString;
    Date editDateValue;
    /**
     * Parsed from deleteColumn when a section 3 note loads, and null in the other sections.
     */
    public Date deleteDate;
    View editView;
    View shareView;
    View alarmView;
    View archiveView;
    View trashView;
    View folderView;
    View speakView;
    View infoView;
    LinearLayout toolbarLayout;
    FloatingActionButton fabToggle;
    TextView archiveText;
    ImageView archiveIcon;
    ImageView folderIcon;
    SharedPreferences prefs;
    /**
     * Tells NoteListLoadTask whether to build the adapter on the first run or only refresh it on
     * later runs.
     */
    boolean loaded = false;
    RecyclerView recyclerView;
    /**
     * Replaced as a whole by NoteListLoadTask on its background thread. It stays null until the
     * first list load finishes, and onPause checks for that.
     */
    List<CheckItem> noteItems;
    public CheckListAdapter noteAdapter;
    LinearLayoutManager layoutManager;
    private static boolean pause = false;
    /**
     * Counters from CheckListAdapter.countItems, refreshed after each list load from the first
     * three entries of its result.
     */
    int firstStat = 0;
    int secondStat = 0;
    int thirdStat = 0;
    /**
     * Per-note colours, where zero means the note has none and the preference colours apply. They
     * come from extras and then from the row in NoteLoadTask, and they are passed on when the note
     * moves tables or opens in the editor.
     */
    int noteBgColor = 0;
    int noteTextColor = 0;
    /**
     * From the "appWidgetId" extra or, when that is zero in section 1, from
     * NoteDatabase.getWidgetAppId. A non-zero value enables notifyWidgetUpdate and is forwarded to
     * the editor.
     */
    int widgetId;
    String noteContent;
    public TextToSpeech tts;
    /**
     * Buffer reused by two actions: share builds a bulleted list into it and speak builds a
     * numbered list. Each action empties it before building.
     */
    public String shareText = "";
    /**
     * From the "search_str" extra; it is passed to the adapter and, with the list id, to
     * NoteListLoadTask.
     */
    String searchString;
    String wallpaperName;
    String fontName;
    int textSize;
    String backgroundType;
    /**
     * Folder of a main note, read from the row; the folder picker receives it as the current
     * choice.
     */
    String folderId;
    String extraText;
    FrameLayout rootFrame;
    SharedPreferences defaultPrefs;
    Mytextviesd addressText;
    LinearLayout locationLayout;


    /**
     * The column-name fields are switched per section before anything reads the row, and the list
     * listeners are attached before any data exists. The data arrives later through onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vi_no_ali);

        rootFrame = findViewById(R.id.viewnoteframe);
        contentLayout = findViewById(R.id.transparanlayout);
        // Setting even a null click listener makes a view clickable, so while the lock overlay is
        // visible it absorbs taps instead of letting them reach the list beneath.
        contentLayout.setOnClickListener(null);
        editView = findViewById(R.id.one_edit);
        shareView = findViewById(R.id.one_share);
        alarmView = findViewById(R.id.one_alarm);
        archiveView = findViewById(R.id.one_archive);
        trashView = findViewById(R.id.one_trash);
        folderView = findViewById(R.id.one_folder);
        infoView = findViewById(R.id.one_info);
        speakView = findViewById(R.id.one_speake);
        archiveText = (TextView) findViewById(R.id.archivetext);
        archiveIcon = (ImageView) findViewById(R.id.archiveimage);
        folderIcon = (ImageView) findViewById(R.id.imagefolder);
        alarmIcon = (ImageView) findViewById(R.id.Imagealarmm);
        alarmText = (TextView) findViewById(R.id.Textalarmm);
        dayNumberText = (TextView) findViewById(R.id.textdayint);
        dayNameText = (TextView) findViewById(R.id.textdaystring);
        monthYearText = (TextView) findViewById(R.id.textmonthyear);
        timeText = (TextView) findViewById(R.id.texttime);
        forgetButton = (Mytextviesd) findViewById(R.id.button_forget);
        locationLayout = findViewById(R.id.loc_layout);
        addressText = findViewById(R.id.addrestext);
        // Mode 0 is private mode. This file holds the theme values and also the list sort choice
        // ("itemkey" and "ascdesc") used by the sort dialog and NoteListLoadTask.
        prefs = getSharedPreferences(getString(R.string.pref), 0);
        noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        wallpaperName = prefs.getString("notbackwall", "");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "Color" by default; only the value "Wallpaper" lets the background use an image file
        // further down.
        backgroundType = defaultPrefs.getString("notbaclist", "Color");
        darkColor = blendColors(noteColor, Color.parseColor("#222222"));
        lightColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = prefs.getInt("size", 19);
        // The font path is relative to the app's assets. The same typeface goes to the date views
        // here and to the title, relative-time and alarm views below.
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        dayNumberText.setTypeface(typeface);
        dayNameText.setTypeface(typeface);
        monthYearText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // The activity needs launching extras. "bolum" chooses the section, and colour extras of
        // zero mean the preference colours are kept.
        Bundle extras = getIntent().getExtras();
        section = extras.getInt("bolum");
        noteBgColor = extras.getInt("note_color");
        noteTextColor = extras.getInt("note_textcolor");
        searchString = extras.getString("search_str");
        // Per-note colours win over the preference colours, and the dark and light shades are
        // recomputed so they follow the new base.
        if (noteTextColor != 0) {
            textColor = noteTextColor;
        }
        if (noteBgColor != 0) {
            noteColor = noteBgColor;
            darkColor = blendColors(noteColor, Color.parseColor("#222222"));
            lightColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
        }
        // Window bar colours can only be set from Lollipop on, so older devices keep their default
        // bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(noteColor);
        }
        alarmText.setTypeface(typeface);
        alarmText.setTextColor(textColor);

        // Main notes: the id and list key come from extras under the default column names "row_id"
        // and "renk".
        if (section == 1) {
            noteId = extras.getLong(idColumn);
            randomId = extras.getInt(colorKeyColumn);
            widgetId = extras.getInt("appWidgetId");
            // A zero widget id means the intent gave none, so the widget is looked up by row id.
            // The database handle is closed in either callback.
            if (widgetId == 0) {
                final NoteDatabase db = new NoteDatabase(this);
                db.openDatabase();
                widgetId = db.getWidgetAppId((int) noteId, new TextCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        db.closeDatabase();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        db.closeDatabase();
                    }
                });
            }

            // The folder and info actions are made visible here for main notes only.
            folderView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);

        } else if (section == 2) {
            titleColumn = "archive_title";
            noteColumn = "archive_note";
            lockColumn = "archive_kilit";
            editColumn = "archive_duzen";
            colorKeyColumn = "archive_renk";
            idColumn = "_id";
            dateColumn = "archive_tarih";
            colorColumn = "archive_color";
            textColorColumn = "archive_textcolor";
            noteId = extras.getLong(idColumn);
            randomId = extras.getInt(colorKeyColumn);
            // Archived notes get no alarm action, and the archive button turns into the opposite
            // action with its own icon and label.
            alarmView.setVisibility(View.GONE);
            archiveIcon.setImageResource(R.drawable.ic_unarchive_white_48dp);
            archiveText.setText(getResources().getString(R.string.arsivcikar));


        } else if (section == 3) {
            titleColumn = "delete_title";
            noteColumn = "delete_note";
            lockColumn = "delete_kilit";
            editColumn = "delete_duzen";
            colorKeyColumn = "delete_renk";
            idColumn = "_id";
            dateColumn = "delete_tarih";
            colorColumn = "delete_color";
            textColorColumn = "delete_textcolor";
            noteId = extras.getLong(idColumn);
            randomId = extras.getInt(colorKeyColumn);
            // Deleted notes cannot be edited, shared or given an alarm, and the archive button
            // becomes the restore action.
            editView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            alarmView.setVisibility(View.GONE);
            archiveIcon.setImageResource(R.drawable.ic_undo_white_48dp);
            archiveText.setText(getResources().getString(R.string.geriyukle));
        }
        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBar.setBackgroundColor(Color.TRANSPARENT);
        recyclerView = findViewById(R.id.listView1);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView itself, so it can skip measuring itself again
        // when the list changes.
        recyclerView.setHasFixedSize(true);

        // NoteTouchListener turns taps into onItemClick and long presses into onItemLongPress,
        // each with the adapter position of the touched row.
        recyclerView.addOnItemTouchListener(new NoteTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);
                db.openDatabase();
                // RecyclerView.NO_POSITION (-1) arrives when the touched view has no adapter
                // position; such taps do nothing.
                if (position != RecyclerView.NO_POSITION) {
                    final TextView name = view.findViewById(R.id.item_name);
                    final ImageView select = view.findViewById(R.id.imageView2);
                    // The item's timestamp serves as its record id for setItemSelect and
                    // updateItem.
                    final long recId = noteItems.get(position).timestamp;
                    final int checked = noteItems.get(position).checked;
                    // A checked value of 1 marks a ticked item, so tapping it clears the tick; any
                    // other value sets it.
                    if (checked == 1) {
                        db.setItemSelect(recId, 0, new TextCallback<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                db.closeDatabase();
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                db.closeDatabase();
                            }
                        });
                        // Clearing all paint flags removes the strike-through that was added when
                        // the item was ticked.
                        name.setPaintFlags(0);
                        name.setTextColor(textColor);
                        select.setImageResource(R.drawable.checkbox_not);

                    } else {
                        db.setItemSelect(recId, 1, new TextCallback<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                db.closeDatabase();
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                db.closeDatabase();
                            }
                        });

                        // Ticked items are struck through and greyed, matching the grey #808080
                        // that onPause writes for them.
                        name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        name.setTextColor(Color.GRAY);
                        select.setImageResource(R.drawable.checkbox_icon);
                    }
                    // Flips the model entry using the checked value captured at tap time, then
                    // refreshes the adapter with the current text colour.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CheckItem spItem = noteItems.get(position);
                            if (checked == 1) {
                                spItem.checked = 0;
                            } else {
                                spItem.checked = 1;
                            }
                            noteItems.set(position, spItem);
                            noteAdapter.updateItems(noteItems, textColor);
                        }
                    }, 100);
                }
            }

            @Override
            public void onItemLongPress(final int position) {

                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);
                db.openDatabase();
                final CharSequence[] items = {getResources().getString(R.string.ogeyiduzenle), getResources().getString(R.string.webde), getResources().getString(R.string.kopyala)};
                final String name = noteItems.get(position).text;
                final long recId = noteItems.get(position).timestamp;
                final int checked = noteItems.get(position).checked;
                final int priority = noteItems.get(position).order;
                AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoist.this);
                builder.setTitle(name);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // The edit dialog is prefilled with the item text and can only be
                                // closed through its buttons, not by tapping outside.
                                AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoist.this);
                                builder.setTitle(getResources().getString(R.string.duzenle));
                                final EditText text = new EditText(All_ViewNoist.this);
                                text.setText(name);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                text.setLayoutParams(param);
                                builder.setView(text);
                                builder.setCancelable(false)
                                        .setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                final String newText = text.getText().toString();
                                                // Empty text is refused with a toast and nothing is
                                                // written. Otherwise updateItem keeps the item's
                                                // checked state and order, and only the text
                                                // changes.
                                                if (newText.length() > 0) {
                                                    db.updateItem(recId, newText, checked, priority, new TextCallback<String>() {
                                                        @Override
                                                        public void onSuccess(String obj) {
                                                            // The model and adapter change only after the
                                                            // database reports success, 100 ms later, and the
                                                            // handle is closed on both outcomes.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    CheckItem spItem = noteItems.get(position);
                                                                    spItem.text = newText;

                                                                    noteItems.set(position, spItem);
                                                                    noteAdapter.updateItems(noteItems, textColor);
                                                                }
                                                            }, 100);
                                                            db.closeDatabase();
                                                        }

                                                        @Override
                                                        public void onFailure(String errMsg) {
                                                            db.closeDatabase();
                                                        }
                                                    });
                                                } else {
                                                    Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.bosolmaz), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                break;
                            case 1:
                                // The item text is percent-encoded into the search URL, so "milk &
                                // eggs" becomes "milk%20%26%20eggs".
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/#q=" + Uri.encode(name)));
                                startActivity(intent);
                                break;
                            case 2:
                                // Before Honeycomb the older text-only clipboard is used. Later
                                // versions store a ClipData whose label is the same string the
                                // toast shows.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(name);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.panoya), name);
                                    clipboard.setPrimaryClip(clip);
                                }
                                Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }));

        // The main FAB opens a dialog with two bulk actions and a radio group that picks the
        // list's sort order.
        floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        okButton = findViewById(R.id.MyTextTamam);
        okButton.setBackgroundColor(noteColor);
        cancelButton = findViewById(R.id.MyTextVazgec);
        cancelButton.setBackgroundColor(noteColor);
        passwordEdit = findViewById(R.id.editText1);
        // Numeric keypad with masked characters for entering the lock code.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        okButton.setText(getString(R.string.tamam));
        cancelButton.setText(getString(R.string.cik));
        passwordEdit.setHint(R.string.sifreonayla);
        titleText = findViewById(R.id.TitleText);
        titleText.setTypeface(typeface);
        titleText.setTextColor(textColor);
        relativeTimeText = findViewById(R.id.textView1);
        relativeTimeText.setTypeface(typeface);
        relativeTimeText.setTextColor(textColor);

        // LightingColorFilter multiplies each channel by textColor and then adds textColor,
        // clamped to 255; with black text, every pixel of the icon becomes black.
        alarmIcon.setColorFilter(new LightingColorFilter(textColor, textColor));

        // Any touch on the list closes the open toolbar. Returning false leaves scrolling and item
        // taps to run as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                return false;
            }
        });
        // The touch listener above reads this field only when a touch comes in, and by then this
        // assignment has run.
        toolbarLayout = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        fabToggle = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        fabToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The small FAB toggles the toolbar: a hidden toolbar is opened with "top", and a
                // shown one is closed with "bottom".
                if (toolbarLayout.getVisibility() == View.GONE) {
                    setToolbarState("top");
                } else {
                    setToolbarState("bottom");
                }
            }
        });

        // A wallpaper is used only when the background type is "Wallpaper", a file name is stored
        // and the note has no colour of its own. Every other case paints both layers with
        // lightColor.
        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            if (noteBgColor == 0) {
                // The image comes from a fixed folder in external storage. A missing file falls
                // back to lightColor, and an IOException while decoding leaves the backgrounds as
                // the layout set them.
                File wallFile = new File(android.os.Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (wallFile.exists()) {
                    BitmapDrawable wallpaperBitmap;
                    try {
                        wallpaperBitmap = new BitmapDrawable(BitmapLoader.decodeSampled(wallFile));
                        rootFrame.setBackgroundDrawable(wallpaperBitmap);
                        contentLayout.setBackgroundDrawable(wallpaperBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    rootFrame.setBackgroundColor(lightColor);
                    contentLayout.setBackgroundColor(lightColor);
                }
            } else {
                rootFrame.setBackgroundColor(lightColor);
                contentLayout.setBackgroundColor(lightColor);
            }
        } else {
            rootFrame.setBackgroundColor(lightColor);
            contentLayout.setBackgroundColor(lightColor);
        }


        // Toolbar item views go to onClick(View); infoView gets its own listener in NoteLoadTask
        // instead.
        editView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        archiveView.setOnClickListener(this);
        trashView.setOnClickListener(this);
        folderView.setOnClickListener(this);
        speakView.setOnClickListener(this);

        // The toolbar and its toggle use the base colour and the main FAB uses the dark shade.
        // NoteLoadTask repaints all three when the row carries a different colour.
        toolbarLayout.setBackgroundColor(noteColor);
        fabToggle.setBackgroundTintList(ColorStateList.valueOf(noteColor));

        floatingButton.setBackgroundTintList(ColorStateList.valueOf(darkColor));

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 ticks every item of the list and index 1 clears every tick, both for the
                // list id randomId.
                CharSequence[] items = {getResources().getString(R.string.hepsiniisaret), getResources().getString(R.string.hepsinikaldir)};
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoist.this);
                builder.setTitle(getString(R.string.menu));
                // These defaults match radio button 7, which is also the fallback when the stored
                // pair matches none of the other six.
                final String itemKey = prefs.getString("itemkey", "item_position");
                final String ascDesc = prefs.getString("ascdesc", "ASC");
                View view1 = inflater.inflate(R.layout.alisserdialog, null, false);
                RadioGroup radGroup = view1.findViewById(R.id.radioGroup);
                RadioButton one = radGroup.findViewById(R.id.radioButton1);
                RadioButton two = radGroup.findViewById(R.id.radioButton2);
                RadioButton three = radGroup.findViewById(R.id.radioButton3);
                RadioButton four = radGroup.findViewById(R.id.radioButton4);
                RadioButton five = radGroup.findViewById(R.id.radioButton5);
                RadioButton six = radGroup.findViewById(R.id.radioButton6);
                RadioButton seven = radGroup.findViewById(R.id.radioButton7);

                // Each bulk action opens its own database handle, which either callback closes.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);
                        db.openDatabase();
                        switch (item) {
                            case 0:
                                // Sets the select flag to 1 for all items that carry this list id.
                                db.setItemSelectByObid(1, randomId, new TextCallback<String>() {
                                    @Override
                                    public void onSuccess(String obj) {

                                        db.closeDatabase();
                                    }

                                    @Override
                                    public void onFailure(String errMsg) {
                                        db.closeDatabase();
                                        Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The reload starts on a 300 ms timer rather than from the
                                // callback, so it does not wait for the update to report back.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                    }
                                }, 300);
                                break;
                            case 1:
                                db.setItemSelectByObid(0, randomId, new TextCallback<String>() {
                                    @Override
                                    public void onSuccess(String obj) {
                                        db.closeDatabase();
                                    }

                                    @Override
                                    public void onFailure(String errMsg) {
                                        db.closeDatabase();
                                        Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                    }
                                }, 300);
                                break;

                        }
                    }
                });
                builder.setView(view1);
                final AlertDialog alert = builder.create();
                // The stored key and order pick a button before the change listener is attached,
                // so this first check does not start a reload. For example, key "_id" with "DESC"
                // checks button 3.
                if (itemKey.equals("item_name") && ascDesc.equals("COLLATE LOCALIZED;")) {
                    one.setChecked(true);
                } else if (itemKey.equals("item_name") && ascDesc.equals("DESC")) {
                    two.setChecked(true);
                } else if (itemKey.equals("_id") && ascDesc.equals("DESC")) {
                    three.setChecked(true);
                } else if (itemKey.equals("_id") && ascDesc.equals("ASC")) {
                    four.setChecked(true);
                } else if (itemKey.equals("item_select") && ascDesc.equals("DESC")) {
                    five.setChecked(true);
                } else if (itemKey.equals("item_select") && ascDesc.equals("ASC")) {
                    six.setChecked(true);
                } else {
                    seven.setChecked(true);
                }
                // commit() stores the pair before the new NoteListLoadTask is built, and that task
                // reads both preferences in its field initialisers, so the reload uses the new
                // order. Buttons 1 to 7 map to item_name/COLLATE LOCALIZED;, item_name/DESC,
                // _id/DESC, _id/ASC, item_select/DESC, item_select/ASC and item_position/ASC.
                radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radioButton1:
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("itemkey", "item_name");
                                editor.putString("ascdesc", "COLLATE LOCALIZED;");
                                editor.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton2:

                                SharedPreferences.Editor editor2 = prefs.edit();

                                editor2.putString("itemkey", "item_name");
                                editor2.putString("ascdesc", "DESC");
                                editor2.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton3:

                                SharedPreferences.Editor editor3 = prefs.edit();

                                editor3.putString("itemkey", "_id");
                                editor3.putString("ascdesc", "DESC");
                                editor3.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton4:

                                SharedPreferences.Editor editor4 = prefs.edit();

                                editor4.putString("itemkey", "_id");
                                editor4.putString("ascdesc", "ASC");
                                editor4.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton5:

                                SharedPreferences.Editor editor5 = prefs.edit();

                                editor5.putString("itemkey", "item_select");
                                editor5.putString("ascdesc", "DESC");
                                editor5.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton6:

                                SharedPreferences.Editor editor6 = prefs.edit();

                                editor6.putString("itemkey", "item_select");
                                editor6.putString("ascdesc", "ASC");
                                editor6.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                            case R.id.radioButton7:

                                SharedPreferences.Editor editor7 = prefs.edit();

                                editor7.putString("itemkey", "item_position");
                                editor7.putString("ascdesc", "ASC");
                                editor7.commit();
                                new NoteListLoadTask().execute(new String[]{String.valueOf(randomId)});
                                break;
                        }

                        // Any sort choice closes the dialog at once.
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });

        // If the reminder service's ringtone is still playing when a note opens, it is stopped.
        if (All_ReinderSerce.ringtone != null && All_ReinderSerce.ringtone.isPlaying()) {
            All_ReinderSerce.ringtone.stop();
        }
    }

    /**
     * Runs on the first start and on each return, for example from the editor, so the shown row
     * and list are reloaded every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (noteId != 0) {
            NoteLoadTask noteTask = new NoteLoadTask();
            noteTask.execute(new Long[]{noteId});
        } else {
            finish();
        }
    }

    /**
     * Leaves with the same slide-out animation that the other exits from this screen use.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Acts only for a note tied to a widget. It tells every Apwidget instance that its list view
     * data changed, and sets the activity result to the widget id.
     */
    public final void notifyWidgetUpdate() {
        if (widgetId != 0) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(this, Apwidget.class));
            widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.listviewidget);
            Intent setupIntent = new Intent();
            setupIntent.putExtra("appWidgetId", widgetId);
            setResult(RESULT_OK, setupIntent);
        }
    }

    /**
     * Averages each RGB channel with integer division and drops alpha, so the result is opaque.
     * #3E50B4 with #222222 gives (62+34)/2=48, (80+34)/2=57 and (180+34)/2=107, that is #30396B.
     */
    public static int blendColors(int color1, int color2) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int rAverage = (r1 + r2) / 2;
        int gAverage = (g1 + g2) / 2;
        int bAverage = (b1 + b2) / 2;
        return Color.rgb(rAverage, gAverage, bAverage);
    }

    /**
     * Every handled case first closes the open toolbar, then acts according to the current
     * section.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.one_alarm:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                // The alarm screen gets the note id, the string "notlar" under "bolum" (not the
                // integer section) and the current alarm string.
                intent = new Intent(this, AlAct.class);
                intent.putExtra("rowID", noteId);
                intent.putExtra("bolum", "notlar");
                intent.putExtra("alarmstr", alarmString);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                return;
            case R.id.one_archive:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                // Archiving needs the fields NoteLoadTask filled, because the new archive row is
                // built from them. The main row is deleted first, then the copy is inserted with
                // three empty strings and the note's own colours.
                if (section == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.arsivle));

                    String message;
                    // An extra line is added to the message while the location row is showing.
                    if(locationLayout!=null && locationLayout.getVisibility()==View.VISIBLE) {
                        message = getResources().getString(R.string.arsivekle) + "\n" + getResources().getString(R.string.konumsilinir);
                    } else {
                        message = getResources().getString(R.string.arsivekle);
                    }
                    builder.setMessage(message);
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database work runs on the background thread. Finishing, the
                            // toast and closing the handle happen back on the main thread in
                            // onPostExecute.
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

                                @Override
                                protected Object doInBackground(Long... objects) {
                                    db.openDatabase();
                                    db.deleteNote(objects[0]);
                                    db.insertArchiveNote(noteTitle, noteContent, randomId, lockState, createdDate, editDate, "", "", "", noteBgColor, noteTextColor);

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    // Of the three archive-button paths, only this one refreshes
                                    // the widget.
                                    notifyWidgetUpdate();
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(All_ViewNoist.this, getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                    return;
                } else if (section == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.arsivcikar));
                    builder.setMessage(getString(R.string.arsivcikarsorgu));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

                                @Override
                                protected Object doInBackground(Long... objects) {
                                    db.openDatabase();
                                    db.deleteArchiveNote(objects[0]);
                                    db.insertNote(noteTitle, noteContent, randomId, lockState, createdDate, editDate, "", "", "", "", noteBgColor, noteTextColor, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(All_ViewNoist.this, getString(R.string.arsivcikarbasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                    return;
                } else if (section == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.geriyukle));
                    builder.setMessage(getString(R.string.notlarigeri));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

                                @Override
                                protected Object doInBackground(Long... objects) {
                                    db.openDatabase();
                                    db.deleteDeletedNote(objects[0]);
                                    db.insertNote(noteTitle, noteContent, randomId, lockState, createdDate, editDate, "", "", "", "", noteBgColor, noteTextColor, null);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(All_ViewNoist.this, getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                }
                return;
            // The extras are keyed by the current column names, so an archived note sends its id
            // under "_id" and its lock under "archive_kilit". "random_id", "bolum" and the colours
            // use fixed keys.
            case R.id.one_edit:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                intent = new Intent(this, CALL_AddEditList.class);
                intent.putExtra(idColumn, noteId);
                intent.putExtra(lockColumn, lockState);
                intent.putExtra("random_id", randomId);
                intent.putExtra(titleColumn, noteTitle);
                intent.putExtra("bolum", section);
                intent.putExtra("note_color", noteBgColor);
                intent.putExtra("note_textcolor", noteTextColor);
                if (widgetId != 0) {
                    intent.putExtra("appWidgetId", widgetId);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                return;
            // FolderMoveTask loads the folder list and then shows the picker.
            case R.id.one_folder:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                new FolderMoveTask().execute();
                return;
            // Needs the list to be loaded. Items "milk" and "eggs" under the title "Shop" give the
            // text "Shop\n\n• milk\n• eggs\n", with U+2022 as the bullet.
            case R.id.one_share:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                shareText = "";
                for (int i = 0; i < noteItems.size(); i++) {
                    shareText = shareText + new String(Character.toChars(0x2022)) + " " + noteItems.get(i).text + "\n";
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, noteTitle + "\n\n" + shareText);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.nasilpaylas)));
                return;
            // Items are numbered from 1, as in "1 milk\n2 eggs\n". Any earlier engine is shut down
            // before a new one is made, so only one engine is alive at a time.
            case R.id.one_speake:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                shareText = "";
                for (int i = 0; i < noteItems.size(); i++) {
                    shareText = shareText + String.valueOf((i + 1)) + " " + noteItems.get(i).text + "\n";
                }
                if (tts != null) {
                    tts.shutdown();
                }
                // Speech starts in onInit, once the engine is ready. A missing or unsupported
                // default language shows a toast, but speech is still tried, and QUEUE_FLUSH drops
                // anything already queued.
                tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.getDefault());
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
                            }
                            // The four-argument speak exists only from Lollipop on; older devices
                            // use the three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                tts.speak(noteTitle + "\n\n" + shareText, TextToSpeech.QUEUE_FLUSH, null, null);
                            else
                                tts.speak(noteTitle + "\n\n" + shareText, TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            // A zero noteId shows no dialog. Main notes move to the deleted table, archived and
            // deleted notes are removed for good, and deleteAll runs on the id in all three cases.
            case R.id.one_trash:
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                if (noteId != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    if (section == 1) {

                        builder.setTitle(getString(R.string.sil));

                        String message;
                        if(locationLayout.getVisibility() == View.VISIBLE) {
                            message = getResources().getString(R.string.bunotucop) + "\n" + getResources().getString(R.string.konumsilinir);
                        } else {
                            message = getResources().getString(R.string.bunotucop);
                        }
                        builder.setMessage(message);
                    } else if (section == 2) {
                        builder.setTitle(getString(R.string.sil));
                        builder.setMessage(getString(R.string.bunotucop));
                    } else if (section == 3) {

                        builder.setTitle(getString(R.string.kalicisil));
                        builder.setMessage(getString(R.string.bunotutamamen));
                    }
                    // One task serves all sections and branches on section in the background.
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AsyncTask<Long, Object, Object>() {
                                final NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

                                @Override
                                protected Object doInBackground(Long... objects) {
                                    db.openDatabase();
                                    if (section == 1) {

                                        db.deleteNote(objects[0]);
                                        // deleteDate is set only when this screen shows a trashed
                                        // note, so a main-section note stores the current time.
                                        // Both use the "yyyy-MM-dd HH:mm:ss" pattern.
                                        if (deleteDate != null) {
                                            db.insertDeletedNote(noteTitle, noteContent, randomId, lockState, createdDate, editDate, "", "", "", dateFormat.format(deleteDate), noteBgColor, noteTextColor);
                                        } else {
                                            java.util.Date date = new java.util.Date();
                                            db.insertDeletedNote(noteTitle, noteContent, randomId, lockState, createdDate, editDate, "", "", "", dateFormat.format(date), noteBgColor, noteTextColor);
                                        }
                                        db.deleteAll(objects[0]);
                                    } else if (section == 2) {
                                        db.deleteArchiveNote(objects[0]);
                                        db.deleteAll(objects[0]);
                                    } else if (section == 3) {
                                        db.deleteDeletedNote(objects[0]);
                                        db.deleteAll(objects[0]);
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    notifyWidgetUpdate();
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                    Toast.makeText(All_ViewNoist.this, getString(R.string.silmebasarili), Toast.LENGTH_SHORT).show();
                                    db.closeDatabase();
                                }
                            }.execute(noteId);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                }

                return;
            default:
        }
    }

    /**
     * Only "top" opens the toolbar and shows the down icon; any other value, such as "bottom",
     * hides it and restores the more icon.
     */
    public final void setToolbarState(String state) {
        if (state.equals("top")) {
            toolbarLayout.setVisibility(View.VISIBLE);
            fabToggle.setImageResource(R.drawable.down_icon);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            fabToggle.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }


    /**
     * Runs on every pause and writes the checklist back into the note column of the current
     * section's table. Each item becomes one HTML line. For textColor 0xFF000000, an unchecked
     * item "milk" becomes "&#8226;&#160;<font color='#FF000000'>milk</font><br/>". A checked item
     * uses grey #808080 inside <strike>. A null or empty list writes an empty string.
     */
    @Override
    public void onPause() {
        final NoteDatabase db = new NoteDatabase(this);
        db.openDatabase();
        // Takes the list object at this moment, so a list load that replaces the field while this
        // runs does not change which list is written.
        long itemId = noteId;
        List<CheckItem> spItems = noteItems;
        String noteString = "";
        // %06X pads to at least six digits, so an opaque colour keeps its alpha byte: 0xFF3E50B4
        // prints as "#FF3E50B4".
        String color = String.format("#%06X", textColor);
        if (spItems != null) {
            int itemCount = spItems.size();
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    int status = spItems.get(i).checked;
                    String text = spItems.get(i).text;
                    if (status == 0) {
                        // htmlEncode escapes markup characters in the item text, so "a<b & c" is
                        // stored as "a&lt;b &amp; c".
                        noteString = noteString + "&#8226;&#160;<font color='" + color + "'>" + TextUtils.htmlEncode(text) + "</font><br/>";
                    } else {
                        noteString = noteString + "&#8226;&#160;<strike><font color='" + "#808080" + "'>" + TextUtils.htmlEncode(text) + "</font></strike><br/>";
                    }
                }
            }
        }
        TextCallback<String> list = new TextCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                db.closeDatabase();
            }

            @Override
            public void onFailure(String errMsg) {
                db.closeDatabase();
            }
        };
        ContentValues cv = new ContentValues();
        long id = 0;
        // The table is picked by section, and any section other than 1 or 2 writes to the deleted
        // table. update returns the number of rows changed.
        if (section == 1) {
            cv.put("note", noteString);
            id = db.database.update("tablenotes", cv, "_id=" + String.valueOf(itemId), null);
        } else if (section == 2) {
            cv.put("archive_note", noteString);
            id = db.database.update("archivenotes", cv, "_id=" + String.valueOf(itemId), null);
        } else {
            cv.put("delete_note", noteString);
            id = db.database.update("deletenotes", cv, "_id=" + String.valueOf(itemId), null);
        }
        // A row count of 0 means no row had this id. Both paths close the handle, and the widget
        // is told to refresh either way.
        if (id != -1 && id != 0) {
            list.onSuccess("true");
        } else {
            list.onFailure("false");
        }
        notifyWidgetUpdate();
        super.onPause();
    }

    /**
     * Stops any speech still running and frees the engine before the activity goes away.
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
     * Contract between NoteTouchListener and the handler built in onCreate; positions are adapter
     * positions.
     */
    public interface ItemClickListener {

        void onItemClick(View view, int position);
        void onItemLongPress(int position);
    }

    /**
     * Reads gestures in onInterceptTouchEvent without ever taking over the touch stream, so
     * scrolling the list keeps working alongside taps.
     */
    final class NoteTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener clickListener;

        NoteTouchListener(Context context, final RecyclerView recView, final ItemClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true for the
            // up event of a tap, and that is when onItemClick fires.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    View childView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                    // the adapter is changing. Such a press is ignored, as the click path does.
                    if(childView != null && clickListener != null && recView.getChildAdapterPosition(childView) != RecyclerView.NO_POSITION) {
                        clickListener.onItemLongPress(recView.getChildAdapterPosition(childView));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Because of the short-circuit order, events reach the detector only while a child
            // sits under the touch point.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if(childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                // The position can be NO_POSITION here; onItemClick checks for it.
                clickListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Never intercepts, so the RecyclerView goes on handling scrolling itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Loads the note row for the current section in the background and applies it on the main
     * thread. It ends by starting NoteListLoadTask and, for main notes, the location lookup.
     */
    final class NoteLoadTask extends AsyncTask {
        final All_ViewNoist owner = All_ViewNoist.this;
        NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

        @Override
        protected Object doInBackground(Object[] objects) {
            Long[] longObjects = (Long[]) objects;
            db.openDatabase();
            // A section outside 1 to 3 returns null, which leads to the not-found branch.
            if (section == 1) {
                return db.getNoteCursor(longObjects[0]);
            } else if (section == 2) {
                return db.getArchiveCursor(longObjects[0]);
            } else if (section == 3) {
                return db.getDeletedCursor(longObjects[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Cursor cursor = (Cursor) result;
            super.onPostExecute(cursor);
            if (cursor != null) {
                // Only the first row is read, and the column lookups use the section-specific
                // names set in onCreate.
                cursor.moveToFirst();
                int titleIndex = cursor.getColumnIndex(titleColumn);
                int noteIndex = cursor.getColumnIndex(noteColumn);
                int lockIndex = cursor.getColumnIndex(lockColumn);
                int editIndex = cursor.getColumnIndex(editColumn);
                int dateIndex = cursor.getColumnIndex(dateColumn);
                int colorIndex = cursor.getColumnIndex(colorColumn);
                int textColorIndex = cursor.getColumnIndex(textColorColumn);
                // These values are kept for the later archive, restore, delete and edit actions,
                // which copy them into new rows or intents.
                createdDate = cursor.getString(dateIndex);
                lockState = cursor.getString(lockIndex);
                editDate = cursor.getString(editIndex);
                noteContent = cursor.getString(noteIndex);
                noteTitle = cursor.getString(titleIndex);
                // An IllegalStateException while reading the colour columns is caught, so the
                // lock, date and list handling below still runs.
                try {
                    noteBgColor = cursor.getInt(colorIndex);
                    noteTextColor = cursor.getInt(textColorIndex);
                    // Only a non-zero text colour that differs from the current one repaints the
                    // text views and the alarm icon.
                    if (noteTextColor != 0 && textColor != noteTextColor) {
                        textColor = noteTextColor;
                        titleText.setTextColor(textColor);
                        relativeTimeText.setTextColor(textColor);
                        alarmIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                        alarmText.setTextColor(textColor);
                    }
                    // A non-zero background colour that differs from the current one repaints the
                    // buttons, toolbar, both FABs, the window bars and the backgrounds with the
                    // new shades.
                    if (noteBgColor != 0 && noteBgColor != noteColor) {
                        noteColor = noteBgColor;
                        darkColor = blendColors(noteColor, Color.parseColor("#222222"));
                        lightColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
                        okButton.setBackgroundColor(noteColor);
                        cancelButton.setBackgroundColor(noteColor);
                        toolbarLayout.setBackgroundColor(noteColor);
                        fabToggle.setBackgroundTintList(ColorStateList.valueOf(noteColor));
                        floatingButton.setBackgroundTintList(ColorStateList.valueOf(darkColor));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(darkColor);
                            getWindow().setNavigationBarColor(noteColor);
                        }
                        if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
                            if (noteBgColor == 0) {
                                File wallFile = new File(android.os.Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                                if (wallFile.exists()) {
                                    BitmapDrawable wallpaperBitmap;
                                    try {
                                        wallpaperBitmap = new BitmapDrawable(BitmapLoader.decodeSampled(wallFile));
                                        rootFrame.setBackgroundDrawable(wallpaperBitmap);
                                        contentLayout.setBackgroundDrawable(wallpaperBitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    rootFrame.setBackgroundColor(lightColor);
                                    contentLayout.setBackgroundColor(lightColor);
                                }
                            } else {
                                rootFrame.setBackgroundColor(lightColor);
                                contentLayout.setBackgroundColor(lightColor);
                            }
                        } else {
                            rootFrame.setBackgroundColor(lightColor);
                            contentLayout.setBackgroundColor(lightColor);
                        }
                    }
                } catch (IllegalStateException ise) {
                    ise.getMessage();
                }
                // A lock of a single space means no lock, so the overlay and password field are
                // hidden. Any other value, including null, shows them.
                if (lockState != null && lockState.equals(" ")) {
                    contentLayout.setVisibility(View.GONE);
                    passwordEdit.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    passwordEdit.setVisibility(View.VISIBLE);
                    // The forget button asks for confirmation, then passes the lock value and
                    // title to EmailReminder.
                    forgetButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoist.this);
                            builder.setTitle(getString(R.string.sifreunut));
                            builder.setMessage(getString(R.string.empdk));

                            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EmailReminder.showPasswordReminder(All_ViewNoist.this, lockState, noteTitle);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.hayir), null).show();
                        }
                    });
                }
                if (noteTitle != null) {
                    titleText.setText(noteTitle);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Main notes only: alarm label, folder icon, read counter and info dialog.
                if (section == 1) {
                    int alarmIndex = cursor.getColumnIndex(alarmColumn);
                    int folderIndex = cursor.getColumnIndex(folderColumn);
                    folderId = cursor.getString(folderIndex);
                    alarmString = cursor.getString(alarmIndex);
                    // Each load increases the stored count, so every resume counts as one more
                    // read.
                    int readInt = cursor.getColumnIndex("okuma");
                    readCount = cursor.getInt(readInt);
                    readCount += 1;
                    db.setNoteRead(noteId, readCount);
                    if (alarmString != null && !alarmString.equals("")) {
                        // The label keeps the first 16 characters, the "yyyy-MM-dd HH:mm" part,
                        // and drops the seconds.
                        String timeString = alarmString.substring(0, Math.min(alarmString.length(), 16));
                        try {
                            // Formatting and then parsing "now" drops the milliseconds, so both
                            // sides compare in whole seconds. The icon shows only for an alarm
                            // still in the future, and an unparsable value leaves the views as
                            // they were.
                            Date today = format.parse(format.format(new Date()));
                            Date noteDate = format.parse(alarmString);
                            if (today.getTime() < noteDate.getTime()) {
                                alarmIcon.setVisibility(View.VISIBLE);
                                alarmText.setText(timeString);
                            } else {
                                alarmIcon.setVisibility(View.GONE);
                                alarmText.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        alarmIcon.setVisibility(View.GONE);
                        alarmText.setText("");
                    }
                    // The literal string "null" counts as no folder, just as null and the empty
                    // string do.
                    if (folderId != null && !folderId.isEmpty() && !folderId.equals("null")) {
                        int folderIconInt = db.getFolderIcon(folderId);
                        // A zero icon id leaves the folder icon's visibility unchanged, and a
                        // resource that fails to decode shows an error icon instead.
                        if (folderIconInt != 0) {
                            folderIcon.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), folderIconInt);
                            if (bitmap != null) {
                                folderIcon.setImageBitmap(bitmap);
                            } else {
                                folderIcon.setImageResource(R.drawable.ic_error_black_18dp);
                            }
                        }
                    } else {
                        folderIcon.setVisibility(View.GONE);
                    }
                    // The info dialog reads its theme values straight from preferences, not from
                    // the note's own colours.
                    infoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            View infoLay = getLayoutInflater().inflate(R.layout.afdinfodialog, null);
                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(All_ViewNoist.this);
                            alert.setCancelable(true);
                            final android.app.AlertDialog infoDialog = alert.setView(infoLay).create();
                            final LinearLayout parentLayout = infoLay.findViewById(R.id.infoParent);
                            TextView daysText = infoLay.findViewById(R.id.text1);
                            TextView months = infoLay.findViewById(R.id.text2);
                            TextView folder_time = infoLay.findViewById(R.id.text3);
                            TextView textLine = infoLay.findViewById(R.id.textline);
                            TextView days = infoLay.findViewById(R.id.days);
                            TextView hours = infoLay.findViewById(R.id.hours);
                            TextView minutes = infoLay.findViewById(R.id.minutes);
                            TextView seconds = infoLay.findViewById(R.id.seconds);
                            Mytextviesd okButton = infoLay.findViewById(R.id.okButton2);

                            // pause is static, so the info dialog, a coloured panel with a
                            // 6-second auto-hide, appears only on the first press in the process.
                            // Later presses, even from a new activity instance, show nothing.
                            if (pause) {
                                // After the first press the panel is hidden, but the time fields
                                // below are still filled.
                                parentLayout.setVisibility(View.GONE);
                            } else {
                                textLine.setVisibility(View.GONE);
                                folder_time.setVisibility(View.GONE);
                                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(All_ViewNoist.this);
                                String themeString = preference.getString("notbaclist", "Color");
                                int viewColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
                                int whiteColor = prefs.getInt("textcolor", Color.BLACK);
                                Drawable drawable = ContextCompat.getDrawable(All_ViewNoist.this, R.drawable.shadowroundinfo);
                                // The "Dark" theme tints the panel with the darkened preference
                                // colour; any other theme uses the preference colour itself.
                                if (themeString.equals("Dark")) {
                                    drawable.setColorFilter(new LightingColorFilter(blendColors(viewColor, Color.parseColor("#222222")), blendColors(viewColor, Color.parseColor("#222222"))));
                                } else {
                                    drawable.setColorFilter(new LightingColorFilter(viewColor, viewColor));
                                }
                                parentLayout.setBackgroundDrawable(drawable);
                                parentLayout.setVisibility(View.VISIBLE);
                                infoDialog.show();
                                okButton.setBackgroundColor(viewColor);
                                daysText.setTextColor(whiteColor);
                                months.setTextColor(whiteColor);
                                days.setTextColor(whiteColor);
                                hours.setTextColor(whiteColor);
                                minutes.setTextColor(whiteColor);
                                seconds.setTextColor(whiteColor);
                                textLine.setTextColor(whiteColor);
                                folder_time.setTextColor(whiteColor);
                                // Hides the panel and dismisses the dialog 6000 ms after it
                                // appears, unless the OK button closes it first.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        parentLayout.setVisibility(View.GONE);
                                        infoDialog.dismiss();
                                    }
                                }, 6000);
                                pause = true;
                            }
                            // Both times are whole seconds, and one day (86400) is added to the
                            // stored item time before subtracting. A difference of 93784 s splits
                            // into 1 day, 2 hours (7200), 3 minutes and 4 seconds. A negative
                            // difference passes no threshold and shows up whole in the seconds
                            // field.
                            int now = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                            int then = (int) (Apwidget.getItemTime(All_ViewNoist.this, noteId) / 1000) + 86400;
                            long seconds_diff = now - then;
                            long days_diff = 0;
                            long hours_diff = 0;
                            long minutes_diff = 0;
                            long secDiff;
                            long diff = seconds_diff;
                            if (diff >= 86400) {
                                days_diff = diff / 86400;
                                diff = diff % 86400;
                            }
                            if (diff >= 3600) {
                                hours_diff = diff / 3600;
                                diff = diff % 3600;
                            }
                            if (diff >= 60) {
                                minutes_diff = diff / 60;
                                diff = diff % 60;
                            }
                            secDiff = diff;
                            days.setText(String.valueOf(days_diff));
                            hours.setText(String.valueOf(hours_diff));
                            minutes.setText(String.valueOf(minutes_diff));
                            seconds.setText(String.valueOf(secDiff));
                            okButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    parentLayout.setVisibility(View.GONE);
                                    infoDialog.dismiss();
                                }
                            });
                        }
                    });

                }

                // Deleted notes show how long ago they were deleted; the other sections show how
                // long ago the note was edited.
                if (section == 3) {
                    int deleteIndex = cursor.getColumnIndex(deleteColumn);
                    try {
                        if (cursor.getString(deleteIndex) != null && !cursor.getString(deleteIndex).equals("")) {
                            deleteDate = format.parse(cursor.getString(deleteIndex));
                            long time = deleteDate.getTime();
                            // values below this are taken as seconds and turned into milliseconds
                            if (time < 1000000000000L) {
                                time *= 1000L;
                            }
                            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // The format-and-parse round trip drops milliseconds, so the
                            // difference is measured in whole seconds.
                            long now = nowFormat.parse(nowFormat.format(new Date())).getTime();
                            String relative;
                            // A time in the future, or one that is not positive, gives null text,
                            // which clears the view.
                            if (time <= now && time > 0L) {
                                long diff = now - time;
                                // The buckets are under 1 minute, under 2 minutes, under 50
                                // minutes (whole minutes), under 90 minutes, under 24 hours (whole
                                // hours), under 48 hours, and otherwise whole days. 2,700,000 ms
                                // gives "45" joined to the string with no space, and 4,000,000 ms
                                // falls in the under-90-minute bucket.
                                if (diff < 60000L) {
                                    relative = getString(R.string.simdisilindi);
                                } else if (diff < 120000L) {
                                    relative = getString(R.string.birdksil);
                                } else if (diff < 3000000L) {
                                    relative = diff / 60000L + getString(R.string.dkoncesil);
                                } else if (diff < 5400000L) {
                                    relative = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    relative = diff / 3600000L + getString(R.string.saatoncesil);
                                } else if (diff < 172800000L) {
                                    relative = getString(R.string.dunsil);
                                } else {
                                    relative = diff / 86400000L + getString(R.string.gunoncesil);
                                }
                            } else {
                                relative = null;
                            }
                            relativeTimeText.setText(relative);
                        } else {
                            relativeTimeText.setText("");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Uses the same buckets as the deletion label, but counts are separated
                        // from the string by a space: 7,200,000 ms gives "2 " followed by the
                        // hours string.
                        if (editDate != null && !editDate.equals("")) {
                            editDateValue = format.parse(editDate);
                            long time = editDateValue.getTime();
                            // values below this are taken as seconds and turned into milliseconds
                            if (time < 1000000000000L) {
                                time *= 1000L;
                            }
                            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            long now = nowFormat.parse(nowFormat.format(new Date())).getTime();
                            String relative;
                            if (time <= now && time > 0L) {
                                long diff = now - time;
                                if (diff < 60000L) {
                                    relative = getString(R.string.simdiduzenlendi);
                                } else if (diff < 120000L) {
                                    relative = getString(R.string.birdkonce);
                                } else if (diff < 3000000L) {
                                    relative = diff / 60000L + " " + getString(R.string.dakikaonce);
                                } else if (diff < 5400000L) {
                                    relative = getString(R.string.birsaatonce);
                                } else if (diff < 86400000L) {
                                    relative = diff / 3600000L + " " + getString(R.string.saatonce);
                                } else if (diff < 172800000L) {
                                    relative = getString(R.string.dunduzenlendi);
                                } else {
                                    relative = diff / 86400000L + " " + getString(R.string.gunonce);
                                }
                            } else {
                                relative = null;
                            }
                            relativeTimeText.setText(relative);
                        } else {
                            relativeTimeText.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // A null creation date leaves the calendar at the current time, and the field
                // becomes an empty string. Times are zero-padded, so 9:05 shows as "09:05".
                try {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    if (createdDate != null) {
                        cal.setTime(sdf.parse(createdDate));
                    } else {
                        createdDate = "";
                    }
                    String strMonth = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                    String strDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    dayNumberText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    dayNameText.setText(strDay);
                    monthYearText.setText(strMonth + " " + String.valueOf(cal.get(Calendar.YEAR)));
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    timeText.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Cancel clears the typed code and leaves the screen without revealing the note
                // behind the overlay.
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (passwordEdit != null) {
                            passwordEdit.setText("");
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                    }
                });
                final Animation animation = AnimationUtils.loadAnimation(All_ViewNoist.this, R.anim.fadeoufdfdt);
                // A matching code hides the overlay and the keyboard; a wrong one shows a toast
                // and keeps the overlay.
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(animation);
                        // The typed digits are compared with the stored lock value, which the
                        // editors store as typed. A null lock value makes the button do nothing
                        // apart from the animation.
                        if (lockState != null) {
                            if (lockState.equals(passwordEdit.getText().toString())) {
                                contentLayout.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                            } else {
                                Toast.makeText(All_ViewNoist.this, getResources().getString(R.string.yanlissifre), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // The cursor and handle are closed before the list task starts, because that task
                // opens its own handle.
                cursor.close();
                db.closeDatabase();

                // searchString is sent as the second parameter, but doInBackground reads only the
                // first, the list id. A zero list id means no list is loaded.
                if (randomId != 0) {
                    new NoteListLoadTask().execute(new String[]{String.valueOf(randomId), searchString});
                }
                if (section == 1) {

                    // The address row appears when a stored location has an address. No stored
                    // location hides it, and a location without an address leaves it unchanged.
                    LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), noteColumn, new LocationCallback() {
                        @Override
                        public void onLocationLoaded(LocationInfo info) {
                            if (info == null) {
                                locationLayout.setVisibility(View.GONE);
                            } else if (info.address != null) {
                                locationLayout.setVisibility(View.VISIBLE);
                                addressText.setText(info.address);
                            }
                        }
                    });
                }

            } else {
                // No row was found: the handle is closed, the screen finishes and a long toast
                // tells the user.
                db.closeDatabase();
                finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The sort key and order are read from preferences when the task is built, not when it runs,
     * so a change saved after construction does not affect this run.
     */
    public final class NoteListLoadTask extends AsyncTask {
        NoteDatabase db = new NoteDatabase(All_ViewNoist.this);
        String sortOrder = prefs.getString("ascdesc", "ASC");
        String sortKey = prefs.getString("itemkey", "item_position");

        @Override
        protected Object doInBackground(Object[] params) {
            String[] strARY = (String[]) params;
            db.openDatabase();
            // The result is stored straight into the activity's field from the background thread,
            // and the adapter sees it only in onPostExecute.
            noteItems = db.getItems(Integer.valueOf(strARY[0]), sortKey, sortOrder);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The first load builds the adapter with the font, size, colour and search string.
            // Later loads pass only the new list and the current text colour.
            if (!loaded) {
                noteAdapter = new CheckListAdapter(All_ViewNoist.this, noteItems, typeface, textSize, textColor, searchString);
                recyclerView.setAdapter(noteAdapter);
                loaded = true;
            } else {
                noteAdapter.updateItems(noteItems, textColor);
            }

            // The first three entries of countItems' result fill the three counters.
            int[] statArray = CheckListAdapter.countItems(noteItems);
            firstStat = statArray[0];
            secondStat = statArray[1];
            thirdStat = statArray[2];

            db.closeDatabase();
        }
    }

    /**
     * Loads the folder list off the main thread and then shows the picker for this note.
     * FolderPickerHandler applies the chosen folder to this screen.
     */
    final class FolderMoveTask extends AsyncTask {
        final All_ViewNoist owner = All_ViewNoist.this;

        NoteDatabase db = new NoteDatabase(All_ViewNoist.this);

        List<FolderItem> folders = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] objects) {
            db.openDatabase();
            // The folder query runs off the main thread, and the picker is shown only after it has
            // finished.
            folders = db.getFolders(All_ViewNoist.this,1,false);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            db.closeDatabase();
            // The picker gets the folder list, the note's current folder id, its row id and a
            // FolderPickerHandler created with this task.
            FolderPickerDialog.showFolderPicker(All_ViewNoist.this, folders, folderId, noteId, new FolderPickerHandler(this));
        }
    }


}
