/*
 * Edits a checklist note whose items are stored as separate database rows that share one obid,
 * held in randomId. onCreate reads the launch extras to pick a mode: no extras starts a new list
 * with a freshly drawn obid, mode 1 edits a note, and mode 2 edits an archived note through the
 * archive column names. Items are inserted, renamed, dragged and removed against the database
 * while the screen is open. NoteListAdapter's drag mapping is written back with saveSortOrder
 * before item reloads and before the list is rendered. Saving turns the items into HTML with
 * buildNoteText and then, off the UI thread, inserts or updates the note together with its lock,
 * colors, reminder and location.
 */
package com.velsaria.diarywithlock.alcreate;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Handles the six tool buttons through its own onClick(View) and receives the colors picked in the
 * action sheet through onColorSelected.
 */
public class CALL_AddEditList
        extends AppCompatActivity
        implements OnClickListener, ActionSheetFragment.OnColorSelectedListener {
    /**
     * Database row of the note being edited, read from the extras under rowIdColumn. It stays 0
     * for a new list and is passed to the reminder screen as "rowID".
     */
    public long rowId;
    String fontPath;
    int textSize;
    public NoteDatabase noteDatabase;
    SharedPreferences notePrefs;
    int noteColor;
    int textColor;
    Typeface typeface;
    ImageView addImageButton;
    EditText itemNameInput;
    String nameColumn = "item_name";
    String obidColumn = "item_obid";
    String positionColumn = "item_position";
    String selectColumn = "item_select";
    String lockColumn = "kilit";
    String noteColumn = "note";
    String rowIdColumn = "row_id";
    String sortKey;
    String sortOrder;
    /**
     * Request code for the speech recognizer. The location icon uses 1 and the reminder screen
     * uses 3, and onActivityResult branches on these three values.
     */
    private final int speechRequestCode = 100;
    DragSortListView listView;
    ProgressDialog progressDialog;
    public NoteListAdapter adapter;
    LinearLayout fabToolbar;
    FloatingActionButton toolbarFab;
    FloatingActionButton colorFab;
    /**
     * Null when the activity was started without extras. confirmExit uses this to decide whether
     * discarding must also delete the items already written for a new list.
     */
    Bundle launchExtras;
    SharedPreferences defaultPrefs;
    int statusBarColor;
    int lightBackgroundColor;
    String wallpaperName;
    String backgroundMode;
    FrameLayout noteFrame;
    int appWidgetId;
    /**
     * Colors chosen for this note, with 0 meaning none. They come from the extras or from
     * onColorSelected, take precedence over the preference colors, and are stored with the note on
     * save.
     */
    int noteColorOverride, textColorOverride;
    /**
     * 1 for a normal note (also set for a new list) and 2 for an archived note. Any other value
     * from the extras takes neither branch, either in onCreate or on save.
     */
    int mode;
    String titleColumn = "title";
    /**
     * obid that ties the list's item rows together; item inserts, renames, queries and the discard
     * delete all use it. It is kept in the saved instance state so that a recreated new-list
     * screen finds the items it already inserted.
     */
    int randomId;
    EditText titleInput;
    ImageView lockImage;
    TextView lockText;
    View saveButton;
    View micButton;
    View lockButton;
    View cancelButton;
    /**
     * A single space means unlocked, and a null from the extras is treated the same way by the
     * lock checks. Any other value is the numeric password entered in showPasswordDialog, and it
     * is saved with the note.
     */
    public String lockPassword = " ";
    CoordinatorLayout coordinatorLayout;
    LinearLayout locationLayout;
    Mytextviesd addressText;
    ImageView locationIcon;
    /**
     * Filled only by LocationStore.loadLocation in mode 1. While it is non-null, its address and
     * name are shown, and tapping the row opens the coordinates in Google Maps.
     */
    LocationInfo location = null;
    View alarmButton;
    /**
     * The reminder picked on the reminder screen. reminderCalendar is set only for a future time
     * and is used to schedule the alarm after a new note is inserted. reminderText holds the same
     * moment as "yyyy-MM-dd HH:mm:ss" for the note row. Choosing remove clears all three fields.
     */
    Calendar reminderCalendar;
    long reminderMillis = 0;
    String reminderText = "";
    /**
     * Thirty-one two-digit strings from "10" to "40". Four of them concatenated give an
     * eight-digit obid, so every generated id lies between 10101010 and 40404040, well inside int
     * range.
     */
    String[] randomDigits = new String[]{
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31",
            "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    // Scroll speed while an item is dragged towards the list edge
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public final float getSpeed(float ratio, long t) {
            // Near the edge (ratio above 0.8) the speed is the item count divided by 0.001, which
            // is the count times 1000, so 5 items give 5000. Otherwise the speed grows linearly,
            // and a ratio of 0.5 gives 5.
            if (ratio > 0.8f) {
                return adapter.getCount() / 0.001f;
            } else {
                return ratio * 10.0f;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_a);

        // The database is opened first because loadCursor, the adapter and the item click handlers
        // all query it later in this method.
        noteDatabase = new NoteDatabase(this);
        noteDatabase.openDatabase();

        notePrefs = this.getSharedPreferences(getString(R.string.pref), 0);

        noteFrame = (FrameLayout) findViewById(R.id.viewnoteframe);

        titleInput = (EditText) findViewById(R.id.editText1);
        saveButton = findViewById(R.id.one_save);
        micButton = findViewById(R.id.one_mic);
        lockButton = findViewById(R.id.one_lock);
        cancelButton = findViewById(R.id.one_cancel);
        lockText = (TextView) findViewById(R.id.locktext);
        lockImage = (ImageView) findViewById(R.id.lockimage);
        alarmButton = findViewById(R.id.one_alarm);

        locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
        addressText = (Mytextviesd) findViewById(R.id.addrestext);
        locationIcon = (ImageView) findViewById(R.id.imageView14);
        locationIcon.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mapIntent = new Intent(CALL_AddEditList.this, BrCActivity.class);
                        startActivityForResult(mapIntent, 1);
                    }
                });
        // Preference defaults are note color #3E50B4, black text, and items sorted by
        // item_position ascending. sortKey and sortOrder are passed to every item query through
        // loadCursor and buildNoteText.
        noteColor = notePrefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = notePrefs.getInt("textcolor", Color.BLACK);
        sortKey = notePrefs.getString("itemkey", "item_position");
        sortOrder = notePrefs.getString("ascdesc", "ASC");
        wallpaperName = notePrefs.getString("notbackwall", "");

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundMode = defaultPrefs.getString("notbaclist", "Color");

        // The status bar color is the note color averaged with dark gray, and the frame background
        // is the note color averaged with white. With the default #3E50B4 the status bar becomes
        // #30396B, from (62+34)/2=48, (80+34)/2=57 and (180+34)/2=107.
        statusBarColor = blendColors(noteColor, Color.parseColor("#222222"));
        lightBackgroundColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(noteColor);
        }

        // The font is loaded from the app's assets by relative path. Items use the stored size
        // (default 19), and the title uses two points more.
        fontPath = notePrefs.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = notePrefs.getInt("size", 19);
        typeface = Typeface.createFromAsset(getAssets(), fontPath);

        // Extras override the preference colors only when they are non-zero, because getInt
        // returns 0 for a missing key; a chosen color of 0 therefore can't be told apart from
        // none.
        launchExtras = getIntent().getExtras();
        if (launchExtras != null) {
            mode = launchExtras.getInt("bolum");
            noteColorOverride = launchExtras.getInt("note_color");
            textColorOverride = launchExtras.getInt("note_textcolor");
            String.valueOf(noteColorOverride);
            if (textColorOverride != 0) textColor = textColorOverride;
            if (noteColorOverride != 0) {
                noteColor = noteColorOverride;

                statusBarColor = blendColors(noteColor, Color.parseColor("#222222"));
                lightBackgroundColor = blendColors(noteColor, Color.WHITE);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(statusBarColor);
                getWindow().setNavigationBarColor(noteColor);
            }

            // Mode 1 reads the row id, obid, password and widget id from the extras under the
            // normal column names. The widget id is 0 when absent.
            if (mode == 1) {
                rowId = launchExtras.getLong(rowIdColumn);
                randomId = launchExtras.getInt("random_id");
                lockPassword = launchExtras.getString(lockColumn);
                appWidgetId = launchExtras.getInt("appWidgetId");

                // The location is looked up by the note's row id and delivered through a callback.
                // Only a non-null LocationInfo makes the location row visible and clickable.
                LocationStore.loadLocation(CALL_AddEditList.this, String.valueOf(rowId), noteColumn, new LocationCallback() {
                    @Override
                    public void onLocationLoaded(LocationInfo loadedLocation) {
                        location = loadedLocation;
                        if (location != null) {
                            locationLayout.setVisibility(View.VISIBLE);
                            addressText.setText(location.address + " / " + location.name);
                            locationLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The maps URL carries latitude and longitude as a "loc:"
                                    // query with the URL-encoded place name in parentheses, and
                                    // setPackage restricts the intent to the Google Maps app.
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.name) + ")"));
                                    intent.setPackage("com.google.android.apps.maps");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            } else if (mode == 2) {
                // The column names are swapped before any extra is read, because the id, the
                // password and the title read below all use these fields. The archive id key is
                // "_id", and no widget id is read in this mode.
                titleColumn = "archive_title";
                lockColumn = "archive_kilit";
                rowIdColumn = "_id";
                rowId = launchExtras.getLong(rowIdColumn);
                randomId = launchExtras.getInt("random_id");
                lockPassword = launchExtras.getString(lockColumn);
            }

            // Reads the title through titleColumn, so in mode 2 this is "archive_title".
            titleInput.setText(launchExtras.getString(titleColumn));

            // When a password is set, the lock button shows the open-lock icon with
            // R.string.kilidiac, offering to remove the lock. Otherwise it shows the closed icon
            // with R.string.kilitle.
            if (lockPassword != null && !lockPassword.equals(" ")) {
                lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                lockText.setText(getResources().getString(R.string.kilidiac));
            } else {
                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            }
        } else {
            mode = 1;
            // A new list gets an id made of four random two-digit parts
            String idText = "";
            for (int i = 0; i < 4; i++) {
                Random rand = new Random();
                String randomStrings = randomDigits[rand.nextInt(randomDigits.length)];
                idText = idText + randomStrings;
            }
            // For example, draws of "12", "30", "40" and "17" give the text "12304017" and
            // randomId 12304017. A restored instance state then replaces this value, so a
            // recreation keeps the obid under which items were already inserted.
            randomId = Integer.valueOf(idText);
            if (savedInstanceState != null && savedInstanceState.containsKey("random_id"))
                randomId = savedInstanceState.getInt("random_id");
            lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
            // The reminder button is made visible only for a new list.
            alarmButton.setVisibility(View.VISIBLE);
        }

        // The save task shows this dialog. It can't be cancelled, so the screen stays blocked
        // until the note is written.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        addImageButton = (ImageView) findViewById(R.id.image_ekle);
        itemNameInput = (EditText) findViewById(R.id.item_name);
        itemNameInput.setTypeface(typeface);
        itemNameInput.setTextColor(textColor);
        itemNameInput.setTextSize(textSize);
        titleInput.setTypeface(typeface);
        titleInput.setTextColor(textColor);
        titleInput.setTextSize(textSize + 2);

        // Moving focus away from the item input hides the soft keyboard.
        itemNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) hideKeyboard(v);
            }
        });

        // The adapter starts with no cursor. Four columns are mapped, but only item_name has a
        // target view, and bindView styles and sets that text itself.
        adapter = new NoteListAdapter(this,
                new String[]{nameColumn, selectColumn, positionColumn, obidColumn},
                new int[]{R.id.item_name});
        listView = (DragSortListView) findViewById(R.id.list);
        listView.setDragScrollProfile(dragScrollProfile);

        listView.setAdapter(adapter);
        // First load of the items for this obid. There is no saveSortOrder here, because no cursor
        // existed before this call.
        adapter.changeCursor(loadCursor(randomId));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's id, checked state and name are copied into finals for the
                // dialog callbacks; obod is the current obid.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                final Long row_id = cursor.getLong(cursor.getColumnIndex("_id"));
                final int select = cursor.getInt(cursor.getColumnIndex("item_select"));
                final int obod = randomId;
                final String item_name = cursor.getString(cursor.getColumnIndex("item_name"));

                // The dialog's choice index is 0 for edit, 1 for web search and 2 for copy, and
                // the switch below relies on this order.
                CharSequence[] items = {getResources().getString(R.string.ogeyiduzenle),
                        getResources().getString(R.string.webde),
                        getResources().getString(R.string.kopyala)};

                AlertDialog.Builder builder = new AlertDialog.Builder(CALL_AddEditList.this);
                builder.setTitle(item_name);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int grs) {
                        switch (grs) {
                            case 0: {
                                AlertDialog.Builder editText = new AlertDialog.Builder(
                                        CALL_AddEditList.this);
                                editText.setTitle(
                                        getString(R.string.duzenle));
                                final EditText input = new EditText(CALL_AddEditList.this);
                                input.setText(item_name);
                                input.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));
                                editText.setView(input);
                                editText.setCancelable(false)
                                        .setNegativeButton(getString(R.string.vazgec),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog,
                                                                        final int id) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setPositiveButton(getResources().getString(R.string.evet),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog,
                                                                        int id) {
                                                        // An empty name is refused with a toast. Otherwise
                                                        // only the name changes, and the row keeps its
                                                        // checked state and obid.
                                                        if ((input.getText().toString().length() > 0)) {

                                                            noteDatabase.updateItem(row_id,
                                                                    input.getText().toString(),
                                                                    select, obod, null);

                                                            // The reload runs 300 ms later on a Handler of the
                                                            // UI thread. Pending drags are written first so that
                                                            // the new cursor does not drop them.
                                                            Handler handler = new Handler();
                                                            handler.postDelayed(
                                                                    new Runnable() {
                                                                        public void run() {
                                                                            adapter.saveSortOrder();
                                                                            adapter.changeCursor(loadCursor(obod));
                                                                        }
                                                                    }, 300);
                                                        } else {
                                                            Toast.makeText(CALL_AddEditList.this,
                                                                    getString(R.string.bosolmaz),
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                editText.create().show();
                                break;
                            }
                            case 1: {
                                // The item name is URL-encoded into a Google search URL and opened
                                // with ACTION_VIEW.
                                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                                        .parse("http://www.google.com/#q=" + Uri.encode(item_name))));
                                break;
                            }
                            case 2: {
                                // Below API 11 only the text clipboard exists. Newer systems
                                // receive a ClipData labelled with R.string.panoya.
                                if (Build.VERSION.SDK_INT < 11) {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(
                                            CLIPBOARD_SERVICE);
                                    clipboard.setText(item_name);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                                            CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData
                                            .newPlainText(getString(R.string.panoya), item_name);
                                    clipboard.setPrimaryClip(clip);
                                }
                                Toast.makeText(CALL_AddEditList.this, getString(R.string.panoya),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                });
                builder.create().show();
            }
        });

        fabToolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        toolbarFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        toolbarFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A hidden tool row is shown through "top"; a visible one is hidden through
                // "bottom".
                if (fabToolbar.getVisibility() == View.GONE) {
                    CALL_AddEditList.this.toggleToolbar("top");
                } else {
                    CALL_AddEditList.this.toggleToolbar("bottom");
                }
            }
        });

        colorFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment
                        .newBuilder(CALL_AddEditList.this, getSupportFragmentManager());

                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;

                builder.colorListener = CALL_AddEditList.this;

                // The sheet opens with the note's current colors, preferring the overrides. The
                // choice comes back through onColorSelected, because this activity is set as the
                // listener.
                int bgColor, txtColor;
                if (noteColorOverride != 0)
                    bgColor = noteColorOverride;
                else
                    bgColor = noteColor;
                if (textColorOverride != 0)
                    txtColor = textColorOverride;
                else
                    txtColor = textColor;

                builder.build("Color", bgColor, txtColor,
                        getResources().getString(R.string.background_color),
                        getResources().getString(R.string.text_color));
            }
        });

        // A wallpaper background is used only when the preference says "Wallpaper", a file name is
        // stored, no note color override exists, and the file exists under DailyNotes/Wallpaper on
        // external storage. Every other case, including an IOException while decoding, falls back
        // to lightBackgroundColor.
        if (backgroundMode != null && backgroundMode.equals("Wallpaper") && (wallpaperName != null && !wallpaperName.isEmpty())) {
            if (noteColorOverride == 0) {
                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (file.exists()) {
                    try {
                        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(file)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        noteFrame.setBackgroundColor(lightBackgroundColor);
                    }
                } else {
                    noteFrame.setBackgroundColor(lightBackgroundColor);
                }
            } else {
                noteFrame.setBackgroundColor(lightBackgroundColor);
            }
        } else {
            noteFrame.setBackgroundColor(lightBackgroundColor);
        }

        // All six buttons route to onClick(View), which switches on the view id.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);

        // The FAB toolbar and both FABs take the note color, including an override that came from
        // the extras.
        fabToolbar.setBackgroundColor(noteColor);
        toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
    }

    /**
     * Cursor adapter for the list items that lets the list drag and remove rows. These changes
     * live only in the adapter's position mapping until saveSortOrder writes them to the database.
     */
    public final class NoteListAdapter extends SimpleDragSortCursorAdapter {
        private int itemLayoutId = R.layout.listsdsdstems;
        private final LayoutInflater inflater;

        NoteListAdapter(Context context, String[] from, int[] to) {
            super(context, R.layout.listsdsdstems, null, from, to, 0);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Walks the rows of the current cursor and asks the adapter for each row's list position
         * after drags. A position of -1 marks a row removed from the list, and that row is deleted
         * instead of repositioned. For example, after the third row is dragged to the top, cursor
         * rows 0, 1 and 2 map to list positions 1, 2 and 0 and are stored that way. A cursor must
         * already be set through changeCursor.
         */
        public final void saveSortOrder() {
            Cursor cursor = getCursor();
            // Rewinds to before the first row, so that the loop's moveToNext also visits row 0
            // wherever the cursor was left.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                int currentPosition = getListPosition(cursor.getPosition());
                if (currentPosition == -1) {
                    noteDatabase.deleteItem(cursor.getInt(cursor.getColumnIndex("_id")));
                    continue;
                }
                // Every row is written: positions come from insertItem as a table-wide maximum,
                // so a row left where it was may still hold a number from outside 0..n-1.
                noteDatabase.setItemPosition(cursor.getInt(cursor.getColumnIndex("_id")),
                        currentPosition);
            }
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(itemLayoutId, parent, false);
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            // The superclass applies the from/to mapping, and the code then styles the name
            // according to its item_select value.
            super.bindView(view, context, cursor);

            TextView titleView = (TextView) view.findViewById(R.id.item_name);
            int titleIndex = cursor.getColumnIndex("item_name");
            int selectColumnIndex = cursor.getColumnIndex("item_select");
            final int select = cursor.getInt(selectColumnIndex);
            // An item_select value of 0 means unchecked: plain text in textColor with the paint
            // flags cleared, which also removes a strike-through left on a recycled view. Any
            // other value draws gray, struck-through text. Because textColor is read at bind time,
            // onColorSelected can recolor rows with notifyDataSetChanged.
            if (select == 0) {
                titleView.setTextColor(textColor);
                titleView.setPaintFlags(0);
            } else {
                titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                titleView.setTextColor(Color.GRAY);
            }
            String title = cursor.getString(titleIndex);
            titleView.setTypeface(typeface);
            titleView.setTextSize(textSize);
            titleView.setText(title);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    public void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drags and removals live only in the adapter's mapping, so they are written before the
        // reload, as every other reload here does.
        adapter.saveSortOrder();
        adapter.changeCursor(loadCursor(randomId));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the obid across recreation; onCreate restores it only on the path without extras.
        outState.putInt("random_id", randomId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate or reopened by loadCursor.
        if (noteDatabase != null) noteDatabase.closeDatabase();
    }

    /**
     * Returns the item cursor for the given obid in the preference order, reopening the database
     * if the field is null. Callers hand the cursor to the adapter through changeCursor.
     */
    public final Cursor loadCursor(int obid) {
        if (noteDatabase != null) {
            return noteDatabase.getItemCursor(obid, sortKey, sortOrder);
        } else {
            noteDatabase = new NoteDatabase(this);
            noteDatabase.openDatabase();
            return noteDatabase.getItemCursor(obid, sortKey, sortOrder);
        }
    }

    /**
     * Renders the list as HTML for the note body. Pending drags and removals are written first,
     * and a fresh cursor is then read in the stored order, so the text matches the visible list.
     * With no items it returns an empty string, which the save handler treats as no list.
     */
    public final String buildNoteText() {

        String t = "";
        // The width 6 is only a minimum, so an opaque color keeps its alpha byte: Color.BLACK
        // (0xFF000000) becomes "#FF000000".
        String hex = String.format("#%06X", textColor);
        adapter.saveSortOrder();
        Cursor cursor = noteDatabase.getItemCursor(randomId, sortKey, sortOrder);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final int select = cursor.getInt(cursor.getColumnIndex(selectColumn));
                // An unchecked item becomes a bullet entity followed by its HTML-escaped name in
                // the text color; a checked item is struck through in #808080. Each entry ends
                // with a space and <br/>. For example, unchecked "Milk & eggs" in black gives
                // "&#8226; <font color='#FF000000'>Milk &amp; eggs </font><br/>".
                if (select == 0) {
                    t = t +
                            "&#8226; <font color='" + hex + "'>" +
                            TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("item_name"))) +
                            " </font><br/>";
                } else {
                    t = t +
                            "&#8226; <strike><font color='#808080'>" +
                            TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("item_name"))) +
                            " </font></strike><br/>";
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return t;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button.
        confirmExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 comes from the location icon. Only result code 0 is processed and any
            // other code returns early; a null intent shows R.string.notfound.
            case 1: {
                if (resultCode != 0)
                    return;

                if (data != null) {
                    // The "Barcode" extra is appended after a blank line when the input already
                    // has text, so "milk" plus "123" gives "milk\n\n123". The combined text is
                    // then stored as a new item and the input is cleared, as the add button does.
                    String out = itemNameInput.getText().toString() +
                            (itemNameInput.getText().toString().isEmpty() ? "" : "\n\n") +
                            data.getStringExtra("Barcode");
                    itemNameInput.setText(out);
                    itemNameInput.setSelection(out.length());
                    if (!itemNameInput.getText().toString().equals("")) {
                        noteDatabase.insertItem(itemNameInput.getText().toString(),
                                0, randomId);
                        adapter.saveSortOrder();
                        adapter.changeCursor(loadCursor(randomId));

                        itemNameInput.setText("");
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Speech appends the first recognition result after a space. The text is not inserted;
            // it stays in the input until the add button is pressed.
            case speechRequestCode:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String out = itemNameInput.getText().toString() +
                            (itemNameInput.getText().toString().isEmpty() ? "" : " ") +
                            result.get(0);
                    itemNameInput.setText(out);
                    itemNameInput.setSelection(out.length());
                }
                break;

            // Request 3 is the reminder screen. It also reports through result code 0, with the
            // chosen time in milliseconds under "Calendar", where 0 means nothing was chosen.
            case 3: {
                if (resultCode == 0 && data != null) {
                    reminderMillis = data.getLongExtra("Calendar", 0);

                    if (reminderMillis != 0) {
                        Calendar picked = Calendar.getInstance();
                        picked.setTimeInMillis(reminderMillis);

                        DateFormat dateFormatSelectedDate = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        String selectedDate = dateFormatSelectedDate.format(picked
                                .getTime());

                        // The current time and the chosen time are both formatted and parsed back
                        // at second precision, which drops milliseconds. A choice at 10:00:00.900
                        // while the clock reads 10:00:00.100 therefore counts as not later and is
                        // refused with R.string.dahaerken. Only a later time sets reminderText and
                        // reminderCalendar.
                        Date currentDate;
                        try {
                            currentDate = dateFormatSelectedDate.parse(dateFormatSelectedDate
                                    .format(new Date()));
                            Date selectedDateDate = dateFormatSelectedDate.parse(selectedDate);

                            if (currentDate.getTime() < selectedDateDate.getTime()) {
                                reminderText = selectedDate;
                                reminderCalendar = picked;
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.dahaerken),
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Averages each RGB channel of the two colors with integer division and returns an opaque
     * color, dropping both alphas. For example, #3E50B4 with white gives (62+255)/2=158,
     * (80+255)/2=167 and (180+255)/2=217, which is #9EA7D9.
     */
    private static int blendColors(int color1, int color2) {
        int r1 = Color.red(color1) + Color.red(color2);
        int g1 = Color.green(color1) + Color.green(color2);
        int b1 = Color.blue(color1) + Color.blue(color2);
        return Color.rgb(r1 / 2, g1 / 2, b1 / 2);
    }

    /**
     * Asks before leaving without saving. For an existing note, yes just closes the screen: title,
     * lock and colors are written only on save, while item edits made here are already in the
     * database and stay. For a new list, yes also deletes the item rows of this obid through
     * deleteItemsByObid, since they were inserted as they were added.
     */
    private void confirmExit() {
        if (launchExtras != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(CALL_AddEditList.this);
            dialog.setTitle(getResources().getString(R.string.cik));
            dialog.setMessage(getResources().getString(R.string.kayitetmek));
            dialog.setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.hayir), null)
                    .setPositiveButton(getString(R.string.evet),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    CALL_AddEditList.this.finish();
                                    CALL_AddEditList.this
                                            .overridePendingTransition(R.anim.slide_in_fdfdt,
                                                    R.anim.slide_out_right);
                                }
                            });
            dialog.create().show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(CALL_AddEditList.this);
            dialog.setTitle(getResources().getString(R.string.cik));
            dialog.setMessage(getString(R.string.kayitetmek));
            dialog.setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.hayir), null)
                    .setPositiveButton(getResources().getString(R.string.evet),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {
                                    noteDatabase.deleteItemsByObid(randomId);
                                    CALL_AddEditList.this.finish();
                                    CALL_AddEditList.this
                                            .overridePendingTransition(R.anim.slide_in_fdfdt,
                                                    R.anim.slide_out_right);
                                }
                            });
            dialog.create().show();
        }
    }

    /**
     * Dispatches the six buttons by view id. Every button except add first folds the FAB toolbar
     * if it is open.
     */
    @Override
    public void onClick(View v) {
        String msg = "............onClick..............v.getId() :: " + v.getId();
        switch (v.getId()) {
            case R.id.image_ekle:
                // Non-empty input becomes a new item row under this obid. Pending drags are
                // written before the reload so that they survive the cursor change.
                if (!itemNameInput.getText().toString().equals("")) {
                    noteDatabase.insertItem(itemNameInput.getText().toString(),
                            0, randomId);
                    adapter.saveSortOrder();
                    adapter.changeCursor(loadCursor(randomId));
                    itemNameInput.setText("");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.hizyazi), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_lock: {
                if (fabToolbar.getVisibility() == View.VISIBLE)
                    this.toggleToolbar("bottom");
                // With a password set, the dialog opens in remove mode "0"; otherwise it opens in
                // set mode "1".
                if (lockPassword != null && !lockPassword.equals(" ")) {
                    showPasswordDialog("0");
                } else {
                    showPasswordDialog("1");
                }
                break;
            }
            case R.id.one_mic: {
                if (fabToolbar.getVisibility() == View.VISIBLE)
                    this.toggleToolbar("bottom");
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // On Lollipop and later the language comes from toLanguageTag. Earlier systems use
                // the toString form with underscores replaced, so en_US becomes en-US. A device
                // without a recognizer throws ActivityNotFoundException, which is answered with a
                // toast.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast t = Toast.makeText(this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT);
                    t.show();
                }
                break;
            }
            case R.id.one_alarm: {
                if (fabToolbar.getVisibility() == View.VISIBLE)
                    this.toggleToolbar("bottom");
                // When a reminder is already chosen, a two-item dialog offers change, which
                // reopens the reminder screen with request 3, or remove, which clears millis,
                // calendar and text. Without a reminder the screen opens directly. The note's
                // rowId is passed as "rowID", which is 0 for a new list.
                if (reminderCalendar != null) {
                    String[] items = {getResources().getString(R.string.change),
                            getResources().getString(R.string.remove)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hatirlatici));
                    ArrayAdapter<String> AA = new ArrayAdapter<String>(
                            CALL_AddEditList.this, R.layout.mesdsdsitem_black,
                            items);

                    builder.setAdapter(AA,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int grs) {
                                    switch (grs) {
                                        case 0: {
                                            Intent i = new Intent(CALL_AddEditList.this, AlAct.class);
                                            i.putExtra("rowID", rowId);
                                            i.putExtra("bolum", "notlar");
                                            i.putExtra("alarmstr", "");
                                            startActivityForResult(i, 3);
                                            CALL_AddEditList.this.overridePendingTransition(
                                                    R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                            break;
                                        }
                                        case 1: {
                                            reminderMillis = 0;
                                            reminderCalendar = null;
                                            reminderText = "";
                                            break;
                                        }
                                    }
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.vazgec),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog ad = builder.create();
                    ad.show();
                } else {
                    Intent i = new Intent(CALL_AddEditList.this, AlAct.class);
                    i.putExtra("rowID", rowId);
                    i.putExtra("bolum", "notlar");
                    i.putExtra("alarmstr", "");

                    startActivityForResult(i, 3);
                    CALL_AddEditList.this
                            .overridePendingTransition(R.anim.slide_ifdfdight,
                                    R.anim.slidfdfdout_left);
                }

                break;
            }
            case R.id.one_cancel: {
                if (fabToolbar.getVisibility() == View.VISIBLE)
                    this.toggleToolbar("bottom");
                confirmExit();
                break;
            }
            case R.id.one_save: {
                if (fabToolbar.getVisibility() == View.VISIBLE)
                    this.toggleToolbar("bottom");
                // The trimmed title is used only for the check; the insert and update later read
                // the untrimmed field text. buildNoteText runs before validation, so pending drags
                // are written even when the save is refused.
                final String title = titleInput.getText().toString().trim();
                final String text = buildNoteText();
                // A blank title, or a list that rendered to nothing, stops the save with a toast
                // and keeps the screen open.
                if (title.isEmpty() || title.length() == 0 || title.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.baslikyok),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (text.isEmpty() || text.length() == 0 || text.equals("")) {
                    Toast.makeText(this,
                            getResources().getString(R.string.listeolustur), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

                    // Runs on the UI thread: it shows the dialog and writes the drag order once
                    // more, so the database positions are final before the note is written.
                    @Override
                    public final void onPreExecute() {
                        progressDialog.show();
                        adapter.saveSortOrder();
                    }

                    @Override
                    public final Object doInBackground(Object... params) {

                        // The note's date is stamped as "yyyy-MM-dd HH:mm:ss" in the default
                        // locale.
                        final Date now = new Date();
                        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        // No extras means a new list, which is inserted with the reminder text and
                        // the color overrides. The callback gets the new row id, and -1 skips both
                        // follow-ups. An alarm is scheduled only when reminderCalendar is set. A
                        // location is saved only while its noteId is still "-1", after rewriting
                        // that id to the new row.
                        if (getIntent().getExtras() == null) {
                            String alarmstr = reminderText;
                            int bgColor = noteColorOverride;
                            int txtColor = textColorOverride;

                            RowIdCallback callback = new RowIdCallback() {
                                @Override
                                public void onRowId(long id) {
                                    if (id != -1 && reminderCalendar != null) {
                                        new AlarmScheduler(CALL_AddEditList.this)
                                                .setAlarm(id, reminderCalendar);
                                    }
                                    if (id != -1 && location != null) {
                                        if (location.noteId.equals("-1")) {
                                            location.noteId = String.valueOf(id);
                                            LocationStore.saveLocation(CALL_AddEditList.this, location);
                                        }
                                    }
                                }
                            };
                            noteDatabase.insertNote(titleInput.getText().toString(),
                                    text, randomId, lockPassword,
                                    dateFormat.format(now), null, "", "", "", alarmstr
                                    , bgColor, txtColor, callback
                            );
                        } else {
                            // An existing note is updated by rowId with the current colors: mode 1
                            // writes the note row and mode 2 the archive row.
                            if (mode == 1) {
                                noteDatabase.updateNote(rowId, titleInput.getText().toString(),
                                        text, randomId, lockPassword,
                                        dateFormat.format(now), "", "", "", noteColorOverride, textColorOverride);

                                // getInt returned 0 for a missing widget id, which equals
                                // INVALID_APPWIDGET_ID. The widget is therefore refreshed, and its
                                // id returned with RESULT_OK, only when an id was passed.
                                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(CALL_AddEditList.this);
                                    new Apwidget().updateWidget(CALL_AddEditList.this, appWidgetManager, appWidgetId);
                                    Intent resultValue = new Intent();
                                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                    setResult(RESULT_OK, resultValue);
                                }
                            } else if (mode == 2) {
                                noteDatabase.updateArchiveNote(rowId, titleInput.getText().toString(),
                                        text, randomId, lockPassword,
                                        dateFormat.format(now), "", "", "", noteColorOverride, textColorOverride);
                            }
                        }

                        return null;
                    }

                    @Override
                    public final void onPostExecute(final Object result) {
                        // After the write this dismisses the dialog if it is still showing, closes
                        // the screen with the slide animation and shows the success toast.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CALL_AddEditList.this.finish();
                        CALL_AddEditList.this
                                .overridePendingTransition(R.anim.slide_in_fdfdt,
                                        R.anim.slide_out_right);
                        Toast.makeText(CALL_AddEditList.this,
                                CALL_AddEditList.this.getResources().getString(R.string.notbasarili),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                task.execute();
                break;
            }
        }

    }

    /**
     * "top" shows the tool row with the down icon. Any other string hides it and restores the more
     * icon.
     */
    public final void toggleToolbar(String position) {
        if (position.equals("top")) {
            fabToolbar.setVisibility(LinearLayout.VISIBLE);
            toolbarFab.setImageResource(R.drawable.down_icon);
        } else {
            fabToolbar.setVisibility(LinearLayout.GONE);
            toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }

    /**
     * Action "1" sets a password and any other value removes one. The input uses the numeric
     * keyboard.
     */
    private void showPasswordDialog(final String action) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CALL_AddEditList.this);
        if (action.equals("1"))
            dialog.setTitle(getResources().getString(R.string.kilitle));
        else
            dialog.setTitle(getResources().getString(R.string.kilidiac));
        final EditText input = new EditText(CALL_AddEditList.this);
        input.setHint(getResources().getString(R.string.sifre));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setView(input);
        dialog.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int id) {
                                final String get = input.getText().toString();
                                if (action.equals("1")) {
                                    // A new password needs at least two characters, so "7" is
                                    // refused with R.string.sifrekisa and "12" is accepted. It is
                                    // held only in lockPassword until the note is saved.
                                    if (get.length() > 1) {
                                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                                        lockPassword = get;
                                        lockText.setText(getResources().getString(R.string.kilidiac));
                                        Toast.makeText(CALL_AddEditList.this, getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                    } else
                                        Toast.makeText(CALL_AddEditList.this, getResources().getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                                } else {
                                    // Removal requires the exact current password. This dialog
                                    // opens with "0" only when lockPassword is neither null nor "
                                    // ", so equals runs on a real value. On success the field goes
                                    // back to the " " sentinel.
                                    if (lockPassword.equals(get)) {
                                        lockPassword = " ";
                                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                                        lockText.setText(getResources().getString(R.string.kilitle));
                                        Toast.makeText(CALL_AddEditList.this, getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                    } else
                                        Toast.makeText(CALL_AddEditList.this, getResources().getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.kapat),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog ad = dialog.create();
        ad.show();
    }

    /**
     * Applies a color picked in the sheet. "note" updates the override and the base color, then
     * recolors the toolbar, FABs, system bars and background. "text" recolors both inputs and
     * triggers a rebind. Other action strings change nothing.
     */
    @Override
    public final void onColorSelected(String action, int color) {
        if (action.equals("note")) {
            noteColorOverride = color;
            noteColor = color;
            fabToolbar.setBackgroundColor(noteColorOverride);
            toolbarFab.setBackgroundTintList(ColorStateList.valueOf(noteColorOverride));
            colorFab.setBackgroundTintList(ColorStateList.valueOf(noteColorOverride));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(blendColors(noteColorOverride, Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColorOverride);
            }
            // noteColorOverride was just set to the picked color, so the wallpaper branch is
            // reached only when that color is 0. Otherwise the background becomes the picked color
            // averaged with white, as in onCreate.
            if (backgroundMode != null && backgroundMode.equals("Wallpaper") && (wallpaperName != null && !wallpaperName.isEmpty())) {
                if (noteColorOverride == 0) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (file.exists()) {
                        try {
                            noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(file)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        noteFrame.setBackgroundColor(blendColors(noteColorOverride, Color.WHITE));
                    }
                } else {
                    noteFrame.setBackgroundColor(blendColors(noteColorOverride, Color.WHITE));
                }
            } else {
                noteFrame.setBackgroundColor(blendColors(noteColorOverride, Color.WHITE));
            }
        } else if (action.equals("text")) {
            textColorOverride = color;
            textColor = color;
            itemNameInput.setTextColor(textColorOverride);
            titleInput.setTextColor(textColorOverride);
            // notifyDataSetChanged rebinds the visible rows, and bindView reads textColor, so
            // unchecked items take the new color while checked items stay gray.
            adapter.notifyDataSetChanged();
        }
    }
}
