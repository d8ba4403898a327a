/*
 * Runs a screen that creates or edits a checklist note. List items live in the database under an
 * integer list id (randomId), are shown in a drag-sortable list, and are turned into an HTML
 * snippet that becomes the note's content on save. onCreate reads colours, font and size from
 * preferences and the launching intent, then either loads an existing note's id, lock and location
 * (mode "1") or draws a fresh random list id. Adding, editing and barcode input write items to the
 * database at once and requery the list, and every requery after the first one writes pending drag
 * changes through ItemAdapter.syncPositions. Saving runs a one-shot AsyncTask that inserts a
 * calendar note, updates an existing one or inserts into a folder, then finishes the activity.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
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
import android.speech.RecognizerIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the click listener for the save, mic, lock, cancel, alarm and add views, and as the
 * listener that receives colours picked in the colour action sheet.
 */
public class All_Cal_AddEditList extends AppCompatActivity implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {
    /**
     * Opened in onCreate and closed in onDestroy; queryItems opens a new instance if this field is
     * null.
     */
    public NoteDatabase noteDb;
    /**
     * Key passed to LocationStore.loadLocation together with the row id to find this note's stored
     * location.
     */
    String noteKey = "calender_note";
    String titleKey = "calender_title";
    /**
     * These three keys name intent extras read only in edit mode: the note's row id, the lock
     * password and, via titleKey, the title.
     */
    String calendarIdKey = "calender_id";
    String lockKey = "calender_kilit";
    /**
     * Column names of the item cursor: bindView and buildItemsHtml look columns up by these names,
     * and itemPositionKey is the sort column when the "itemkey" preference is unset.
     */
    String itemNameKey = "item_name";
    String itemObidKey = "item_obid";
    String itemPositionKey = "item_position";
    String itemSelectKey = "item_select";
    /**
     * Row id of the edited note, set only in edit mode and otherwise left at 0; it is passed to
     * AlAct as "rowID" and used as the saved id by the update path.
     */
    public long rowId;
    /**
     * randomId is the list id every item row is inserted, queried and deleted under; noteColor and
     * textColor start from preferences and are replaced by per-note colours from the intent when
     * those are non-zero.
     */
    int randomId, textColor, textSize, noteColor, textBackColor, statusColor;
    EditText itemNameEdit, editText;
    View saveView, micView, lockView, cancelView, alarmView;
    TextView lockText;
    ImageView lockImage;
    Bundle extras;
    Mytextviesd addressText;
    LinearLayout notesScroll, locationLayout;
    ImageView mapImage;
    /**
     * alarmDateText stays empty until a future reminder is picked, and that value is stored with a
     * new note.
     */
    String tag, openMode, dateTime, sortOrder, itemKeyPref, alarmDateText = "", backgroundMode;
    /**
     * A single space means no lock; the edit-mode extra may set null, and every check here treats
     * null the same as the space.
     */
    public String lockPassword = " ";
    /**
     * Row id reported by the save task; it stays 0 when no branch of the save runs, which
     * onPostExecute reports as an error.
     */
    long savedId = 0;
    /**
     * Location tied to this note, or null; a noteId of "-1" marks a location not yet linked to a
     * row, which the save callbacks link to the new row id.
     */
    LocationInfo lockInfo = null;
    CoordinatorLayout coordinatorLayout;
    FrameLayout contentFrame;
    FloatingActionButton mainFab, colorFab;
    LinearLayout fabToolbar;
    DragSortListView listView;
    ProgressDialog progressDialog;
    Calendar calendar;
    /**
     * alarmTime is taken from the reminder screen's result and reset to 0 on removal; calendar
     * holds the reminder scheduled on save and is null when there is none.
     */
    long alarmTime = 0;
    /**
     * Per-note colours from the intent or the colour sheet; 0 means unset, so the preference
     * colours apply, and the values are saved with the note as they stand.
     */
    int noteBackColor = 0;
    int noteTextColor = 0;
    /**
     * Filled from getCalendarRead in edit mode and handed to the Note built by the update path of
     * the save task.
     */
    int noteId_ = 0;
    Typeface typeface;
    String fontPath;
    String wallpaperName;
    SharedPreferences prefs, defaultPrefs;
    public All_Cal_AddEditList.ItemAdapter itemAdapter;
    /**
     * Request code for speech input; the map image uses 1 and the reminder screen 3, and
     * onActivityResult switches on these three codes.
     */
    private final static int speechRequestCode = 100;
    ImageView addImage;
    /**
     * When non-empty and found by findFolder, the save inserts into this folder; it also chooses
     * the "bolum" extra sent to AlAct.
     */
    String folderId;

    /**
     * Order matters here: preferences and extras are read before any view is styled, and the list
     * id is fixed before the adapter's first query. The launching intent must carry extras with a
     * "secim" value, because extras and openMode are used without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_a);
        noteDb = new NoteDatabase(this);
        noteDb.openDatabase();
        prefs = this.getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        contentFrame = (FrameLayout) findViewById(R.id.viewnoteframe);

        saveView = (View) findViewById(R.id.one_save);
        micView = (View) findViewById(R.id.one_mic);
        lockView = (View) findViewById(R.id.one_lock);
        cancelView = (View) findViewById(R.id.one_cancel);
        lockText = (TextView) findViewById(R.id.locktext);
        lockImage = (ImageView) findViewById(R.id.lockimage);
        alarmView = (View) findViewById(R.id.one_alarm);
        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        addressText = (Mytextviesd) findViewById(R.id.addrestext);
        mapImage = (ImageView) findViewById(R.id.imageView14);

        // Opens BrCActivity with request code 1; its returned "Barcode" string is handled in
        // onActivityResult case 1.
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(All_Cal_AddEditList.this, BrCActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        notesScroll = (LinearLayout) findViewById(R.id.notescroll);
        editText = (EditText) findViewById(R.id.editText1);
        // Defaults used when a preference is missing: this base colour, black text, position order
        // ascending, no wallpaper, size 19 and the Roboto font, with "Color" as the background
        // mode.
        noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        itemKeyPref = prefs.getString("itemkey", itemPositionKey);
        sortOrder = prefs.getString("ascdesc", "ASC");
        wallpaperName = prefs.getString("notbackwall", "");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundMode = defaultPrefs.getString("notbaclist", "Color");

        // Both colours average the base colour with a fixed one, e.g. #3E50B4 gives #30396B with
        // #222222 for the status bar and #9EA7D9 with white for the content background.
        statusColor = blendColors(noteColor, Color.parseColor("#222222"));
        textBackColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
        fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = prefs.getInt("size", 19);
        // fontPath is resolved against the app's assets, so it must name a font file bundled
        // there.
        typeface = Typeface.createFromAsset(getAssets(), fontPath);

        extras = getIntent().getExtras();
        tag = extras.getString("tag");
        openMode = extras.getString("secim");
        folderId = extras.getString("folderid");

        // getInt returns 0 for an absent key, the same value that means "no per-note colour"
        // below.
        noteBackColor = extras.getInt("note_color");
        noteTextColor = extras.getInt("note_textcolor");

        // A per-note colour overrides the preference colour, and the derived status and background
        // colours are recomputed from it.
        if (noteTextColor != 0) {
            textColor = noteTextColor;
        }
        if (noteBackColor != 0) {
            noteColor = noteBackColor;
            statusColor = blendColors(noteColor, Color.parseColor("#222222"));
            textBackColor = blendColors(noteColor, Color.WHITE);
        }

        // Status and navigation bar colours can only be set from API 21, so older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusColor);
            getWindow().setNavigationBarColor(noteColor);
        }

        // Only "1" loads an existing note; any other value starts a new list here, while the save
        // task inserts only for "0" and otherwise updates.
        if (openMode.equals("1")) {
            rowId = extras.getLong(calendarIdKey);
            randomId = extras.getInt("random_id");
            // A lock is shown by the open-lock icon and the unlock text, so the button offers the
            // opposite action of the current state.
            lockPassword = extras.getString(lockKey);
            editText.setText(extras.getString(titleKey));
            if (lockPassword != null && !lockPassword.equals(" ")) {
                lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));
            } else {
                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            }

            // When a stored location exists, the location row is shown and a tap opens a maps URL
            // built from latitude, longitude and the encoded place name, limited to one maps
            // package.
            LocationStore.loadLocation(All_Cal_AddEditList.this, String.valueOf(rowId), noteKey, new LocationCallback() {
                @Override
                public void onLocationLoaded(LocationInfo location) {
                    lockInfo = location;
                    if (lockInfo != null) {
                        locationLayout.setVisibility(View.VISIBLE);
                        addressText.setText(lockInfo.address + " / " + lockInfo.name);
                        locationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?q=loc:" + lockInfo.latitude + "," + lockInfo.longitude + " (" + Uri.encode(lockInfo.name) + ")"));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }
                        });

                    }
                }
            });

            // The returned string is parsed as a decimal int; onFailure does nothing, leaving
            // noteId_ at 0.
            noteDb.getCalendarRead(rowId, new TextCallback<String>() {
                @Override
                public void onSuccess(String value) {
                    noteId_ = Integer.valueOf(value);
                }

                @Override
                public void onFailure(String error) {
                }
            });
        } else {
            // New list: build a random list id from four two-digit parts
            String[] randomStrings = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
            String randomStr = "";
            // Four picks from the 31 strings "10" to "40" form an eight-digit id between 10101010
            // and 40404040, which fits in an int; e.g. "12", "40", "10", "33" give 12401033.
            for (int i = 0; i < 4; i++) {
                Random generator = new Random();
                int randomIndex = generator.nextInt(randomStrings.length);
                randomStr = randomStr + randomStrings[randomIndex];
            }
            randomId = Integer.valueOf(randomStr);
            // After recreation the saved id replaces the fresh one, so items already inserted
            // under the old id keep showing.
            if (savedInstanceState != null && savedInstanceState.containsKey("random_id"))
                randomId = savedInstanceState.getInt("random_id");
            lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
            // The alarm button is made visible only for new lists; in edit mode it keeps the
            // visibility set by the layout.
            alarmView.setVisibility(View.VISIBLE);
        }

        // Shown by the save task; it cannot be cancelled, so the user cannot leave it while the
        // save runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        addImage = (ImageView) findViewById(R.id.image_ekle);

        itemNameEdit = (EditText) findViewById(R.id.item_name);
        // The item field uses textSize and the title two points more, e.g. 19 and 21 with the
        // defaults.
        itemNameEdit.setTypeface(typeface);
        itemNameEdit.setTextColor(textColor);
        itemNameEdit.setTextSize(textSize);

        editText.setTypeface(typeface);
        editText.setTextColor(textColor);
        editText.setTextSize(textSize + 2);

        // Hides the soft keyboard when the item field loses focus.
        itemNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        // The adapter starts without a cursor; changeCursor below gives it rows, and syncPositions
        // must not run before that because it reads getCursor().
        itemAdapter = new All_Cal_AddEditList.ItemAdapter(this,
                new String[]{itemNameKey, itemSelectKey, itemPositionKey, itemObidKey},
                new int[]{R.id.item_name});

        listView = (DragSortListView) findViewById(R.id.list);
        // Ties auto-scroll speed during drags to dragScrollProfile below.
        listView.setDragScrollProfile(this.dragScrollProfile);
        listView.setAdapter(itemAdapter);
        // First query; there is no earlier cursor, so nothing needs syncing yet.
        itemAdapter.changeCursor(queryItems(randomId));

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row's id, check state and name are copied into finals for the dialog
                // callbacks, since the adapter's cursor can be replaced before a button is
                // pressed.
                Cursor _cursor = (Cursor) parent.getItemAtPosition(position);
                final long _rowId = _cursor.getLong(_cursor.getColumnIndex("_id"));
                final int itemSelect_ = _cursor.getInt(_cursor.getColumnIndex("item_select"));
                final int _randomId = randomId;
                final String itemName_ = _cursor.getString(_cursor.getColumnIndex("item_name"));

                final All_Cal_AddEditList _activity = All_Cal_AddEditList.this;
                // Array order must match the switch below: 0 edits the name, 1 searches the web
                // for it, 2 copies it.
                CharSequence[] items = new CharSequence[]{
                        getResources().getString(
                                R.string.ogeyiduzenle),
                        getResources().getString(
                                R.string.webde),
                        getResources().getString(
                                R.string.kopyala)};
                AlertDialog.Builder adb = new AlertDialog.Builder(
                        _activity);
                adb.setTitle(itemName_);

                android.content.DialogInterface.OnClickListener dialogListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        _activity);
                                alert.setTitle(_activity.getString(R.string.duzenle));
                                final EditText input = new EditText(_activity);
                                input.setText(itemName_);
                                input.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.FILL_PARENT));
                                alert.setView(input);
                                alert.setCancelable(false)
                                        .setNegativeButton(_activity.getString(R.string.vazgec),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setPositiveButton(_activity
                                                        .getString(R.string.evet),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        // An empty name is refused with a toast; a non-empty
                                                        // one is written with the row's check state and list
                                                        // id left unchanged.
                                                        if (input.getText()
                                                                .toString()
                                                                .length() > 0) {
                                                            noteDb.updateItem(_rowId, input.getText().toString(), itemSelect_, _randomId, null);

                                                            // The sync and requery run 300 ms later on the main
                                                            // thread, through a Handler created there.
                                                            new Handler()
                                                                    .postDelayed(
                                                                            new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    itemAdapter.syncPositions();
                                                                                    itemAdapter.changeCursor(queryItems(_randomId));
                                                                                }
                                                                            },
                                                                            300);
                                                        } else {

                                                            Toast toast = Toast.makeText(
                                                                    _activity,
                                                                    _activity
                                                                            .getString(R.string.bosolmaz),
                                                                    Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                    }
                                                });

                                alert.create().show();
                                break;
                            case 1:
                                // The item name is URL-encoded into the search query so spaces and
                                // symbols survive.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://www.google.com/#q=" + Uri.encode(itemName_))));
                                break;
                            case 2:
                                // Below API 11 only the text clipboard exists; later versions
                                // store a ClipData labelled with the same string as the toast.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    ClipboardManager clipboard = (ClipboardManager)
                                            getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(itemName_);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                            getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.panoya), itemName_);
                                    clipboard.setPrimaryClip(clip);
                                }
                                Toast.makeText(_activity, _activity.getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                };
                adb.setItems(items,
                        dialogListener);
                adb.create().show();
            }
        });

        fabToolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        mainFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        // Toggles the toolbar: a hidden toolbar is shown and a visible one hidden.
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabToolbar.getVisibility() == View.GONE) {
                    setToolbarVisible("top");
                } else {
                    setToolbarVisible("bottom");
                }
            }
        });

        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetFragment.ActionSheetBuilder builder =
                        ActionSheetFragment.newBuilder(All_Cal_AddEditList.this, getSupportFragmentManager());
                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;
                builder.colorListener = All_Cal_AddEditList.this;
                // The sheet opens with the colours now in effect, using the per-note ones when set
                // and the preference ones otherwise.
                builder.build("Color", noteBackColor != 0 ? noteBackColor : noteColor,
                        noteTextColor != 0 ? noteTextColor : textColor,
                        getResources().getString(R.string.background_color),
                        getResources().getString(R.string.text_color));
            }
        });

        // A wallpaper is used only in "Wallpaper" mode, with a name set and no per-note background
        // colour. A missing file, or an IOException while decoding, falls back to the blended
        // colour.
        if (backgroundMode != null && backgroundMode.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            // A per-note background colour wins over the wallpaper, so the wallpaper is used only
            // when noteBackColor is 0.
            if (noteBackColor == 0) {
                File imgFile = new File(Environment.getExternalStorageDirectory()
                        + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (imgFile.exists()) {
                    try {
                        contentFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        contentFrame.setBackgroundColor(textBackColor);
                    }
                } else {
                    contentFrame.setBackgroundColor(textBackColor);
                }
            } else {
                contentFrame.setBackgroundColor(textBackColor);
            }
        } else {
            contentFrame.setBackgroundColor(textBackColor);
        }

        saveView.setOnClickListener(this);
        micView.setOnClickListener(this);
        lockView.setOnClickListener(this);
        addImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        // These use noteColor, which already includes any per-note override from the intent.
        fabToolbar.setBackgroundColor(noteColor);
        mainFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
    }

    /**
     * Hides the soft keyboard from the window that owns the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requeried on every resume, so rows changed while another activity was in
        // front are shown. Drags and removals are written first, as every other requery does.
        itemAdapter.syncPositions();
        itemAdapter.changeCursor(queryItems(randomId));
    }

    /**
     * Only randomId is kept across recreation; together with the check in onCreate this keeps the
     * screen tied to the same item rows.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("random_id", randomId);
    }

    @Override
    public void onDestroy() {
        if (noteDb != null) {
            noteDb.closeDatabase();
        }
        super.onDestroy();
    }

    /**
     * Returns a new cursor of the list's items in the chosen column and order; when handed to
     * changeCursor, the adapter takes it over and closes the one it replaces.
     */
    public final Cursor queryItems(int randomId2) {
        if (this.noteDb != null) {
            return this.noteDb.getItemCursor(randomId2, itemKeyPref, sortOrder);
        } else {
            this.noteDb = new NoteDatabase(this);
            this.noteDb.openDatabase();
            return this.noteDb.getItemCursor(randomId2, this.itemKeyPref, this.sortOrder);
        }
    }

    // Builds an HTML preview of the first ten list items
    public final String buildItemsHtml() {
        String content = "";
        // The font colour of unchecked items is written as a hex string built from textColor.
        String textColorHex = String.format("#%06X", textColor);
        // Pending drag moves and removals are written first, so the HTML follows the order and
        // rows the user sees.
        itemAdapter.syncPositions();
        Cursor cursor = noteDb.getItemCursor(randomId, itemKeyPref, sortOrder);
        int itemQty = 0;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Only the first ten rows produce markup while the loop still walks all rows; e.g.
                // fourteen items give ten bullets.
                if (itemQty < 10) {
                    // An item_select of 0 means unchecked and uses the text colour; any other
                    // value is struck through in grey, as bindView draws it.
                    if (cursor.getInt(cursor.getColumnIndex(itemSelectKey)) == 0) {

                        // Names pass through TextUtils.htmlEncode, so characters such as < or & in
                        // an item cannot break the markup.
                        content = content
                                + "&#8226; "
                                + "<font color='"
                                + textColorHex
                                + "'>"
                                + TextUtils.htmlEncode(cursor.getString(cursor
                                .getColumnIndex(itemNameKey)))
                                + "</font><br/>";

                    } else {
                        content = content
                                + "&#8226; "
                                + "<strike><font color='#808080'>"
                                + TextUtils.htmlEncode(cursor.getString(cursor
                                .getColumnIndex(itemNameKey)))
                                + "</font></strike><br/>";
                    }
                }
                itemQty++;
                cursor.moveToNext();
            }
        }
        // This cursor is never handed to the adapter, so it is closed here; with no items the
        // result is empty, which blocks saving.
        cursor.close();

        return content;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // The barcode scanner reports its result with RESULT_CANCELED
                if (resultCode == RESULT_CANCELED) {
                    if (intent != null) {
                        // A non-empty field gets a blank line before the barcode, e.g. "milk" and
                        // "123" give "milk\n\n123", which is stored as one item before the field
                        // is cleared.
                        String titleString = itemNameEdit.getText().toString();
                        if (!itemNameEdit.getText().toString().isEmpty()) {
                            titleString = titleString + "\n\n";
                        }
                        String gelen = intent.getStringExtra("Barcode");
                        titleString = titleString + gelen;
                        itemNameEdit.setText(titleString);
                        itemNameEdit.setSelection(itemNameEdit.getText().length());

                        if (!itemNameEdit.getText().toString().equals("")) {
                            noteDb.insertItem(itemNameEdit.getText().toString(), 0, randomId);
                            itemAdapter.syncPositions();
                            itemAdapter.changeCursor(queryItems(randomId));
                            itemNameEdit.setText("");
                        }
                    } else {
                        // A missing result intent is reported with a toast and nothing is added.
                        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_CANCELED) {
                    if (intent != null) {
                        // 0 is the default when the extra is missing, and then nothing else in
                        // this case runs.
                        alarmTime = intent.getLongExtra("Calendar", 0);
                        if (alarmTime != 0) {
                            Calendar picked = Calendar.getInstance();
                            picked.setTimeInMillis(alarmTime);
                            // Both times pass through the same format and parse, which drops
                            // milliseconds; e.g. a pick at 10:00:00.900 against now at
                            // 10:00:00.100 compares equal and is refused.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = sdf.format(picked.getTime());
                            Date nowDate = new Date();
                            try {
                                long currentDate = sdf.parse(sdf.format(nowDate)).getTime();
                                long modifiedDate = sdf.parse(date).getTime();

                                // Only a strictly later time sets alarmDateText and calendar.
                                // alarmTime keeps the value set above either way.
                                if (currentDate < modifiedDate) {
                                    alarmDateText = date;
                                    calendar = picked;
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                break;
            case speechRequestCode:
                // The first recognition result is appended, with a space only when the field
                // already has text, e.g. "buy" and "eggs" give "buy eggs"; unlike a barcode, it is
                // not stored until the add button is pressed.
                if (resultCode == RESULT_OK && intent != null) {
                    String text = itemNameEdit.getText().toString()
                            + (itemNameEdit.getText().toString().isEmpty() ? "" : " ")
                            + intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);

                    itemNameEdit.setText(text);
                    itemNameEdit.setSelection(itemNameEdit.getText().length());
                }
                break;
        }
    }

    /**
     * Averages each RGB channel with integer division and builds an opaque colour, so any alpha in
     * the inputs is dropped; e.g. red 62 and 255 give 158.
     */
    private static int blendColors(int color1, int color2) {
        int red = (Color.red(color1) + Color.red(color2)) / 2;
        int green = (Color.green(color1) + Color.green(color2)) / 2;
        int blue = (Color.blue(color1) + Color.blue(color2)) / 2;
        return Color.rgb(red, green, blue);
    }

    /**
     * Cursor adapter over the item rows; drag moves and removals live only in the adapter's
     * position mapping until syncPositions writes them to the database.
     */
    public final class ItemAdapter extends com.mobeta.android.dslv.SimpleDragSortCursorAdapter {
        private int itemLayoutId = R.layout.listsdsdstems;
        private final LayoutInflater inflater;

        ItemAdapter(Context context, String[] columns, int[] layout) {
            super(context, R.layout.listsdsdstems, null, columns, layout, 0);
            inflater = LayoutInflater.from(context);
        }

        // Writes drag-sort changes (moves and removals) back to the database
        public void syncPositions() {
            Cursor cursor = this.getCursor();
            // Starting at -1 lets moveToNext visit every row from the first, whatever position the
            // cursor was left at.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                int _olditempos = cursor.getPosition();
                // getListPosition maps a cursor row to its shown position; -1 deletes the row and
                // a changed position is stored. E.g. dragging the first of three rows to the end
                // maps 0 to 2, 1 to 0 and 2 to 1, so all three are updated.
                int _newitempos = getListPosition(_olditempos);

                if (_newitempos == -1) {
                    noteDb.deleteItem(cursor.getInt(cursor.getColumnIndex("_id")));
                } else if (_newitempos != _olditempos) {
                    noteDb.setItemPosition(cursor.getInt(cursor.getColumnIndex("_id")), _newitempos);
                }
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return this.inflater.inflate(this.itemLayoutId, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The base class fills the mapped views first; the styling below then overrides
            // colour, font and size.
            super.bindView(view, context, cursor);

            TextView text = (TextView) view.findViewById(R.id.item_name);
            int textColIndex = cursor.getColumnIndex(itemNameKey);

            int itemSelectIndex = cursor.getInt(cursor.getColumnIndex(itemSelectKey));

            // Both branches set the colour and paint flags, because recycled views keep the state
            // of the row they showed before.
            if (itemSelectIndex == 0) {
                text.setTextColor(textColor);
                text.setPaintFlags(0);
            } else {
                text.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                text.setTextColor(Color.GRAY);
            }
            text.setTypeface(typeface);
            text.setTextSize(textSize);
            text.setText(cursor.getString(textColIndex));

        }

    }

    /**
     * Above a weight of 0.8 the speed is the item count times 1000, e.g. 25 items give 25000;
     * below it the speed is ten times the weight, e.g. 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {

        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                return (itemAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * Both branches ask the same question; the negative button only closes the dialog, and only
     * the positive one leaves.
     */
    private void confirmExit() {
        if (extras != null) {

            // With extras present, leaving keeps every item already written under randomId.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.cik));
            builder.setMessage(getString(R.string.kayitetmek));
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.hayir),
                            null)
                    .setPositiveButton(getString(R.string.evet),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt,
                                            R.anim.slide_out_right);
                                }
                            });

            builder.create().show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.cik));
            builder.setMessage(getString(R.string.kayitetmek));
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.hayir),
                            null)
                    .setPositiveButton(getString(R.string.evet),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Without extras, every item stored under randomId is deleted
                                    // before leaving.
                                    noteDb.deleteItemsByObid(randomId);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt,
                                            R.anim.slide_out_right);
                                }
                            });

            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_ekle:
                // A non-empty entry is stored unchecked under the list id, the list is resynced
                // and requeried, and the field is cleared; an empty one only shows a toast.
                if (!itemNameEdit.getText().toString().equals("")) {
                    noteDb.insertItem(itemNameEdit.getText().toString(), 0, randomId);
                    itemAdapter.syncPositions();
                    itemAdapter.changeCursor(queryItems(randomId));
                    itemNameEdit.setText("");
                } else {
                    Toast.makeText(All_Cal_AddEditList.this, getResources().getString(R.string.hizyazi), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_save:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                // The title is trimmed, so a title of only spaces counts as missing, and the item
                // HTML must also be non-empty before saving.
                String text = editText.getText().toString().trim();
                String icerik = buildItemsHtml();
                if (text.isEmpty() || text.length() == 0 || text.equals("")) {
                    Toast toast = Toast.makeText(
                            this,
                            getString(R.string.baslikyok),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (icerik.isEmpty() || icerik.length() == 0 || icerik.equals("")) {
                        Toast toast = Toast.makeText(
                                this,
                                getString(R.string.listeolustur),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {

                        // An AsyncTask runs once and is PENDING only before that, so further taps
                        // during or after a save do nothing.
                        if (saveTask.getStatus() == AsyncTask.Status.PENDING) {
                            saveTask.execute();
                        }
                    }
                }
                break;
            case R.id.one_mic:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // From API 21 the locale's language tag is sent; older versions turn e.g. "en_US"
                // into "en-US" by replacing the underscore.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));

                // Without a speech recognizer the start throws ActivityNotFoundException, which is
                // answered with a toast.
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast t = Toast.makeText(this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT);
                    t.show();
                }
                break;
            case R.id.one_lock:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                // A set password opens the unlock dialog ("0"); none opens the lock dialog ("1").
                if (lockPassword != null && !lockPassword.equals(" ")) {
                    showLockDialog("0");
                } else {
                    showLockDialog("1");
                }
                break;
            case R.id.one_cancel:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                confirmExit();
                break;
            case R.id.one_alarm:
                if (fabToolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                // With a reminder already chosen, a menu offers to change or remove it; without
                // one the reminder screen opens directly.
                if (calendar != null) {
                    String[] categoriesArray = {getResources().getString(R.string.change), getResources().getString(R.string.remove)};

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(All_Cal_AddEditList.this);
                    builderSingle.setTitle(getResources().getString(R.string.hatirlatici));

                    ArrayAdapter<String> male1 = new ArrayAdapter<String>(this, R.layout.mesdsdsitem_black, categoriesArray);

                    builderSingle.setAdapter(male1, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    Intent p = new Intent(All_Cal_AddEditList.this, AlAct.class);
                                    p.putExtra("rowID", rowId);
                                    // "bolum" is "notlar" when a folder id is present and
                                    // "calender" otherwise, and the screen's result returns with
                                    // request code 3.
                                    p.putExtra("bolum", folderId != null && !folderId.isEmpty() ? "notlar" : "calender");
                                    p.putExtra("alarmstr", "");
                                    startActivityForResult(p, 3);
                                    overridePendingTransition(R.anim.slide_ifdfdight,
                                            R.anim.slidfdfdout_left);
                                    break;
                                case 1:
                                    // Clearing all three reminder fields means no alarm is
                                    // scheduled and an empty date is saved.
                                    alarmTime = 0;
                                    calendar = null;
                                    alarmDateText = "";
                                    break;
                            }
                        }

                    });

                    builderSingle.setNegativeButton(getResources().getString(R.string.vazgec), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = builderSingle.create();
                    dialog.show();
                } else {
                    Intent p = new Intent(All_Cal_AddEditList.this, AlAct.class);
                    p.putExtra("rowID", rowId);
                    p.putExtra("bolum", folderId != null && !folderId.isEmpty() ? "notlar" : "calender");
                    p.putExtra("alarmstr", "");
                    startActivityForResult(p, 3);
                    overridePendingTransition(R.anim.slide_ifdfdight,
                            R.anim.slidfdfdout_left);
                }
                break;
        }
    }

    /**
     * "top" shows the toolbar with the down icon; any other value hides it and restores the more
     * icon.
     */
    public void setToolbarVisible(String position) {
        if (position.equals("top")) {
            fabToolbar.setVisibility(View.VISIBLE);
            mainFab.setImageResource(R.drawable.down_icon);
        } else {
            fabToolbar.setVisibility(View.GONE);
            mainFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * Type "1" sets a password and any other value checks one to remove it; the input takes
     * numbers only.
     */
    private void showLockDialog(final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (type.equals("1")) {
            alert.setTitle(getString(R.string.kilitle));
        } else {
            alert.setTitle(getString(R.string.kilidiac));
        }
        final EditText input = new EditText(this);
        input.setHint(getString(R.string.sifre));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        alert.setView(input);
        alert.setCancelable(false)
                .setPositiveButton(getString(R.string.evet),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                String password = input.getText()
                                        .toString();

                                if (type.equals("1")) {
                                    // Passwords must have at least two digits, e.g. "7" is refused
                                    // and "72" accepted; it is only held in lockPassword until the
                                    // save task writes it into the note.
                                    if (password.length() <= 1) {
                                        Toast toast = Toast.makeText(All_Cal_AddEditList.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                                        lockPassword = password;
                                        lockText.setText(getResources().getString(R.string.kilidiac));
                                        Toast toast = Toast.makeText(All_Cal_AddEditList.this, getString(R.string.basarili), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                } else {
                                    // lockPassword is non-null here because onClick opens type "0"
                                    // only for a set password; a match resets it to the unlocked
                                    // space.
                                    if (lockPassword.equals(password)) {
                                        lockPassword = " ";
                                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                                        lockText.setText(getResources().getString(R.string.kilitle));
                                        Toast toast = Toast.makeText(All_Cal_AddEditList.this, getString(R.string.basarili), Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(All_Cal_AddEditList.this, getString(R.string.sifrehata), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.kapat),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.dismiss();
                    }
                });
        AlertDialog alertdk = alert.create();
        alertdk.show();
    }

    /**
     * The save task; a field-held AsyncTask can run only once, which the PENDING check in onClick
     * relies on.
     */
    AsyncTask<Long, Long, Long> saveTask = new AsyncTask<Long, Long, Long>() {
        private String itemsHtml;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            itemsHtml = buildItemsHtml();
            itemAdapter.syncPositions();
        }

        @Override
        protected Long doInBackground(Long... noteId) {
            // Opens the database again before writing.
            noteDb.openDatabase();
            Date currentDate = new Date();

            // A tag sends the save to the calendar branch; without one, only a folder that
            // findFolder confirms leads to a save.
            if (tag != null && !tag.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String dateString = sdf.format(currentDate);
                // If the tag equals today's date, e.g. while the clock reads 15:42:10, dateTime is
                // the tag plus " 15:42:10"; any other day gets the tag plus " 12:00:00".
                if (dateString.equals(tag)) {
                    dateTime = tag + " " + sdf2.format(currentDate);
                } else {
                    dateTime = tag + " 12:00:00";
                }

                // Mode "0" inserts a tag row and then a new note linked to that tag's id.
                if (openMode.equals("0")) {
                    long calendar_id = noteDb.insertTag(new StringBox(tag));
                    Note note = new Note(editText.getText().toString(), itemsHtml, randomId, lockPassword, dateTime, "", "", "", "", alarmDateText, noteBackColor, noteTextColor);
                    noteDb.insertCalendarNote(note, new long[]{calendar_id}, new RowIdCallback() {
                        @Override
                        public void onRowId(long rowId) {
                            // A valid new row id schedules the chosen reminder and links an
                            // unlinked location to the row; the id is then kept as the result.
                            if (rowId != -1 && calendar != null) {
                                new CalendarAlarmScheduler(All_Cal_AddEditList.this).setAlarm(rowId, calendar);
                            }
                            if (rowId != -1 && lockInfo != null && lockInfo.noteId.equals("-1")) {
                                lockInfo.noteId = String.valueOf(rowId);
                                LocationStore.saveLocation(All_Cal_AddEditList.this, lockInfo);
                            }
                            savedId = rowId;
                        }
                    });
                } else {
                    // Any other mode updates the existing note with the current time as its
                    // timestamp, targeting rowId through selectedIndex.
                    SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Note note = new Note(editText.getText().toString(), itemsHtml, randomId, lockPassword, sdf_.format(currentDate), "", "", "", "", noteId_, noteBackColor, noteTextColor);
                    savedId = rowId;
                    note.selectedIndex = (int) rowId;
                    noteDb.updateCalendarNote(note);
                }
            } else if (folderId != null && !folderId.isEmpty() && noteDb.findFolder(folderId, null)) {
                SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Inserts into the folder and, through the callback, schedules the reminder, links
                // the location and records the id the same way as the calendar insert.
                noteDb.insertNoteInFolder(editText.getText().toString(), itemsHtml, randomId, lockPassword, sdf_.format(currentDate), null, "", "", "", alarmDateText, folderId, noteBackColor, noteTextColor, new RowIdCallback() {
                    @Override
                    public void onRowId(long rowId) {
                        if (rowId != -1 && calendar != null) {
                            new AlarmScheduler(All_Cal_AddEditList.this).setAlarm(rowId, calendar);
                        }
                        if (rowId != -1 && lockInfo != null && lockInfo.noteId.equals("-1")) {
                            lockInfo.noteId = String.valueOf(rowId);
                            LocationStore.saveLocation(All_Cal_AddEditList.this, lockInfo);
                        }
                        savedId = rowId;
                    }
                });
            }

            // savedId is returned as it stands once the calls return, and stays 0 when neither
            // branch ran.
            return savedId;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // null, 0 and -1 all count as a failed save; either way the activity then closes.
            if (result == null || result == 0 || result == -1) {
                Toast toast = Toast.makeText(
                        All_Cal_AddEditList.this,
                        getString(R.string.hata),
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Toast toast = Toast.makeText(
                        All_Cal_AddEditList.this,
                        getString(R.string.notbasarili),
                        Toast.LENGTH_SHORT);
                toast.show();
            }

            finish();
            overridePendingTransition(R.anim.slide_in_fdfdt,
                    R.anim.slide_out_right);
        }
    };

    @Override
    public void onColorSelected(String title, int color) {
        if (title.equals("note")) {
            // Both fields take the new colour, so later dialogs and the saved note use it.
            noteBackColor = color;
            noteColor = color;
            fabToolbar.setBackgroundColor(noteBackColor);
            mainFab.setBackgroundTintList(ColorStateList.valueOf(noteBackColor));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteBackColor));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(blendColors(noteBackColor, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteBackColor);
            }

            // The wallpaper is tried only when the picked colour is 0; an IOException there leaves
            // the current background as it is.
            if (backgroundMode != null && backgroundMode.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
                if (noteBackColor == 0) {
                    File imgFile = new File(Environment.getExternalStorageDirectory()
                            + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (imgFile.exists()) {
                        try {
                            contentFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        contentFrame.setBackgroundColor(blendColors(noteBackColor, Color.WHITE));
                    }
                } else {
                    contentFrame.setBackgroundColor(blendColors(noteBackColor, Color.WHITE));
                }
            } else {
                contentFrame.setBackgroundColor(blendColors(noteBackColor, Color.WHITE));
            }

        } else if (title.equals("text")) {
            // The new text colour is kept as the per-note colour and applied to both input fields.
            noteTextColor = color;
            textColor = color;
            itemNameEdit.setTextColor(noteTextColor);
            editText.setTextColor(noteTextColor);
            // Rebinding every row makes unchecked items pick up the new textColor; checked items
            // stay grey.
            itemAdapter.notifyDataSetChanged();
        }

    }
}
