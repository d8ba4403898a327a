/*
 * Shows the notes of one day in a grid, lets the user step to the previous or next day, opens
 * editors for new notes of several kinds, and acts on a note from a long-press menu. Notes come
 * from two queries keyed by a "yyyy-MM-dd" string: calendar notes tagged with that day and, when
 * the "shownotes" preference is on, ordinary notes of that day. Both lists are merged into the
 * static allNotes, sorted newest first and handed to the adapter. The views, calendar, date
 * format, current date and note lists are static fields filled by onCreateView, so
 * loadNotesForDate and the day buttons depend on it having run first. Each menu action is carried
 * out by an inner listener or task that opens its own NoteDatabase, writes, patches allNotes by
 * position, refreshes the adapter and closes the database; notes with a nonzero colorCode also
 * have checklist items, which are read or copied under a list id before the note row is written.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.AraActivity;
import com.velsaria.diarywithlock.KapPic;
import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.FolderPicker;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.CalendarFragment;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AuRecAct;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as click listener for the day and create buttons, as long-click listener for the grid, and
 * as receiver of the options chosen in the ItemOptionsDialogs action sheet through onMenuAction.
 */
public final class CalendarDayFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, ItemOptionsDialogs.ArchiveActionListener {
    /**
     * Pressed-state colour for the day buttons, also passed to the adapter. It is computed in
     * onCreateView as the channel-wise midpoint between the accent colour and white.
     */
    public static int lightColor;
    /**
     * Bottom bar holding the five create buttons. It is static so setBottomBarVisible can switch
     * it, together with the fab icon, without an instance.
     */
    public static LinearLayout toolbar;
    public static int accentColor, textColor;
    /**
     * Stays null until the first LoadNotesTask finishes. loadNotesForDate checks for null, so a
     * reload before then refreshes only the static lists and not the grid.
     */
    static NoteListAdapter4 adapter;
    /**
     * The hosting activity, stored in onCreateView. The static loadNotesForDate and the tasks that
     * build a NoteDatabase or ProgressDialog in their field initialisers read it.
     */
    static Context context;
    static FloatingActionButton fab;
    /**
     * Pattern "yyyy-MM-dd", used to turn currentDate into calendar and, after a day step, to turn
     * calendar back into currentDate.
     */
    static SimpleDateFormat dateFormat;
    /**
     * Day on screen as "yyyy-MM-dd", taken from the "tag" argument. It is passed as the "tag"
     * extra to every create and view screen so they can attach the note to this day.
     */
    static String currentDate;
    static ImageView emptyImage;
    static TextView nextButton, previousButton, emptyText;
    /**
     * Calendar notes found by the day's tag; the first part of allNotes before sorting.
     */
    static List<Note> calendarNotes;
    /**
     * Ordinary notes of the day, or an empty list when the "shownotes" preference is off.
     */
    static List<Note> otherNotes;
    /**
     * Backing list of the grid. Grid positions and the position that menu actions and their tasks
     * use are indexes into this list.
     */
    static List<Note> allNotes;
    /**
     * Read from the "gorunum" preference: 0 gives two columns, 1 gives three, any other value
     * gives one column with its own row layout.
     */
    int layoutMode = 0;
    LinearLayout buttonBar;
    SharedPreferences preferences;
    Typeface typeface;
    GridView gridView;
    /**
     * First visible index seen by the previous onScroll call; comparing with it tells the scroll
     * direction.
     */
    int lastScrollPosition;
    /**
     * Set true once LoadNotesTask has filled the adapter, so onResume reloads only after that
     * first load.
     */
    boolean needsReload = false;
    /**
     * Intent extra keys read by the viewer screens; calendarIdKey is used for kind-1 notes and
     * rowIdKey for kind-2 notes.
     */
    String calendarIdKey = "calender_id", photoKey = "photo", colorKey = "renk", rowIdKey = "row_id", soundKey = "ses", videoKey = "video";
    String fontPath;
    /**
     * Thirty-one two-digit strings, from "10" through "40", that randomSuffix picks from.
     */
    String[] numberToCharacter = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    /**
     * Midnight of the day on screen. The previous and next buttons move it by one day, and
     * loadNotesForDate resets it by parsing currentDate.
     */
    static Calendar calendar;
    /**
     * Bound to ids one to five; onClick maps each id to its create screen.
     */
    View noteButton, photoButton, videoButton, audioButton, noteListButton;

    /**
     * Returns the single character U+2022, the bullet that ShareTextTask puts before each
     * checklist line.
     */
    public static String bulletString() {
        char[] chars = Character.toChars(0x2022);
        String dot = new String(chars);
        return dot;
    }

    /**
     * Any argument other than "top" hides the bar and restores the add icon. The fab handler and
     * the grid touch handler both call this to toggle or close the bar.
     */
    public static void setBottomBarVisible(String string) {
        if (string.equals("top")) {
            toolbar.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.down_icon);
        } else {
            toolbar.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.ic_add_white_48dp);
        }
    }

    /**
     * Runs on the calling thread: it queries both note sources for the given "yyyy-MM-dd" day,
     * rebuilds allNotes, refreshes the adapter and empty view, and recomputes the neighbour day
     * labels. It reads context, calendar, dateFormat and the label views, so onCreateView must
     * have run first.
     */
    public static void loadNotesForDate(String string) {
        NoteDatabase noteDatabase = new NoteDatabase(context);
        noteDatabase.openDatabase();
        // The "shownotes" flag comes from the default preferences, not from the named preference
        // file that onCreateView reads colours and layout from.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean booleanDrawerShowNotes = defaultSharedPreferences.getBoolean("shownotes", false);
        // A new list is assigned instead of clearing the old one. The adapter therefore receives
        // it again through setItems below.
        allNotes = new ArrayList();
        calendarNotes = noteDatabase.searchCalendarNotesByTag(string);
        if (booleanDrawerShowNotes)
            otherNotes = noteDatabase.getNotesByDate(string);
        else
            otherNotes = new ArrayList();
        allNotes.addAll(calendarNotes);
        allNotes.addAll(otherNotes);
        // Dates are compared as strings, note2 against the first note, so the order is descending.
        // With the "yyyy-MM-dd HH:mm:ss" form the copy tasks write, string order matches time
        // order, so the newest note comes first; a null date compares as the text "null".
        Collections.sort(allNotes, new Comparator<Note>() {
            public final int compare(Note object, Note note2) {
                return String.valueOf(note2.date).compareToIgnoreCase(String.valueOf(object.date));
            }

        });
        // Before the first LoadNotesTask completes the adapter is null, so only the lists are
        // rebuilt and the grid is left as it is.
        if (adapter != null) {
            adapter.setItems(allNotes);
            if (allNotes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                // Both views are shown when the day has no notes; the text is reset here only when
                // a context is available.
                if (context != null)
                    emptyText.setText(context.getResources().getString(R.string.hicnot));
            } else {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }
        }
        // Stored only after the query, so during the load currentDate still names the previous
        // day.
        currentDate = string;
        try {
            // If the string fails to parse, the stack trace is printed, and calendar and both
            // labels keep their old values while the note list is already updated.
            calendar.setTime(dateFormat.parse(currentDate));
            // A copy of calendar is moved one calendar day forward from the parsed midnight. The
            // result only sets the next-day label and does not move calendar.
            Calendar shifted = (Calendar) calendar.clone();
            // Example: when the parsed day is the last day of a month, adding one gives day 01 of
            // the next month, because Calendar rolls the month and year.
            shifted.add(Calendar.DATE, 1);
            Date next = shifted.getTime();
            nextButton.setText(DateFormat.format("dd", next) + " " + DateFormat.format("MMM", next) + " " + DateFormat.format("yyyy", next));
            // Moves the same copy two calendar days back to get the previous-day label, shown as
            // "dd MMM yyyy".
            shifted.add(Calendar.DATE, -2);
            Date previous = shifted.getTime();
            previousButton.setText(DateFormat.format("dd", previous) + " " + DateFormat.format("MMM", previous) + " " + DateFormat.format("yyyy", previous));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The connection opened at the top stays open for both queries and is closed here after
        // the labels are set.
        noteDatabase.closeDatabase();
    }

    /**
     * Builds the action sheet for the note at position n. Kind-1 notes get ten options and other
     * notes get eight, in a different order. onMenuAction later picks the action by comparing the
     * chosen text with these same strings, so the order of the list does not affect dispatch.
     */
    public final void showItemMenu(View view, int n) {
        int n2 = allNotes.get(n).id;
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap bitmap = null;
        // Rows without an imageView2 view show no bitmap in the sheet header. When the view
        // exists, its drawable is cast to BitmapDrawable to take the thumbnail.
        if (imageView != null) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        String string = allNotes.get(n).title;
        String string2 = allNotes.get(n).lockState;
        ArrayList arrayList = new ArrayList();
        if (n2 == 1) {
            arrayList.add(getResources().getString(R.string.hatirlatici));
            // A lockState of null or a single space marks an unlocked note; any other value is the
            // note's password. The second option therefore offers either kilitac or kilitle.
            if (string2 != null && !string2.equals(" "))
                arrayList.add(getResources().getString(R.string.kilitac));
            else
                arrayList.add(getResources().getString(R.string.kilitle));
            arrayList.add(getResources().getString(R.string.kopyaolustur));
            arrayList.add(getResources().getString(R.string.kalicisil));
            arrayList.add(getResources().getString(R.string.notlaracopy));
            arrayList.add(getResources().getString(R.string.klasorecopy));
            arrayList.add(getResources().getString(R.string.takvimekopy));
            arrayList.add(getResources().getString(R.string.kopyala));
            arrayList.add(getResources().getString(R.string.nav_item_paylas));
            arrayList.add(getResources().getString(R.string.olusturtxt));
        } else {
            arrayList.add(getResources().getString(R.string.hatirlatici));
            if (string2 != null && !string2.equals(" "))
                arrayList.add(getResources().getString(R.string.kilitac));
            else
                arrayList.add(getResources().getString(R.string.kilitle));
            arrayList.add(getResources().getString(R.string.kopyaolustur));
            arrayList.add(getResources().getString(R.string.takvimekopy));
            arrayList.add(getResources().getString(R.string.kalicisil));
            arrayList.add(getResources().getString(R.string.kopyala));
            arrayList.add(getResources().getString(R.string.nav_item_paylas));
            arrayList.add(getResources().getString(R.string.olusturtxt));
        }
        // The row position is passed as the dialog id and comes back as the position argument of
        // onMenuAction. The title, accent colour and thumbnail are shown in the sheet.
        ItemOptionsDialogs.ActionDialogBuilder actionDialogBuilder = ItemOptionsDialogs.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        actionDialogBuilder.cancelButtonTitle = getResources().getString(R.string.vazgec);
        actionDialogBuilder.options = (String[]) arrayList.toArray(new String[arrayList.size()]);
        actionDialogBuilder.cancelableOnTouchOutside = true;
        actionDialogBuilder.listener = this;
        actionDialogBuilder.show(n, string, accentColor, true, bitmap);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.caliserstact, viewGroup, false);
        context = getActivity();
        Bundle arguments = getArguments();
        // Without arguments only an error toast appears; currentDate keeps whatever value the
        // static field already held.
        if (arguments != null) {
            currentDate = arguments.getString("tag");
        } else {
            Toast.makeText(getActivity(), getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
        preferences = getActivity().getSharedPreferences(getString(R.string.pref), 0);
        accentColor = preferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        // Default -16777216 is 0xFF000000, opaque black.
        textColor = preferences.getInt("textcolor", -16777216);
        // Example with the default accent #3E50B4, that is (62, 80, 180), and white (255, 255,
        // 255): integer halves give (317/2, 335/2, 435/2) = (158, 167, 217).
        int n = accentColor;
        int parse = Color.parseColor("#FFFFFF");
        int red = Color.red(n);
        int green = Color.green(n);
        int blue = Color.blue(n);
        int red2 = Color.red(parse);
        int green2 = Color.green(parse);
        int blue2 = Color.blue(parse);
        lightColor = Color.rgb((red + red2) / 2, (green + green2) / 2, (blue + blue2) / 2);
        fontPath = preferences.getString("font", "roboto/Roboto-Regular.ttf");
        // The font path is an asset path relative to the assets folder; the same typeface is
        // applied to both day buttons.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        layoutMode = preferences.getInt("gorunum", 0);
        gridView = (GridView) inflate.findViewById(R.id.listView1);
        toolbar = (LinearLayout) inflate.findViewById(R.id.fabtoolbar_toolbar);
        toolbar.setBackgroundColor(accentColor);
        emptyText = (TextView) inflate.findViewById(R.id.textView1);
        emptyImage = (ImageView) inflate.findViewById(R.id.imageView1);
        buttonBar = (LinearLayout) inflate.findViewById(R.id.altbuttons);
        buttonBar.setVisibility(View.VISIBLE);
        nextButton = (TextView) inflate.findViewById(R.id.imageNext);
        nextButton.setBackgroundColor(accentColor);
        previousButton = (TextView) inflate.findViewById(R.id.ImagePreveus);
        previousButton.setBackgroundColor(accentColor);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setTypeface(typeface);
        previousButton.setVisibility(View.VISIBLE);
        previousButton.setTypeface(typeface);
        fab = (FloatingActionButton) inflate.findViewById(R.id.fabtoolbar_fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        // Each tap flips the bar: hidden becomes shown with the down icon, shown becomes hidden
        // with the add icon.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (toolbar.getVisibility() == View.GONE) {
                    setBottomBarVisible("top");
                } else {
                    setBottomBarVisible("bottom");
                }
            }
        });

        // Both are created again on every onCreateView and must exist before the label code below,
        // LoadNotesTask and the day buttons use them.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Sets the labels on the buttons around the day: a copy of calendar is moved forward
            // one day for the next label and then two days back for the previous label, leaving
            // calendar itself on the current day.
            calendar.setTime(dateFormat.parse(currentDate));
            Calendar shifted = (Calendar) calendar.clone();
            shifted.add(Calendar.DATE, 1);
            Date next = shifted.getTime();
            nextButton.setText(DateFormat.format("dd", next) + " " + DateFormat.format("MMM", next) + " " + DateFormat.format("yyyy", next));
            shifted.add(Calendar.DATE, -2);
            Date previous = shifted.getTime();
            previousButton.setText(DateFormat.format("dd", previous) + " " + DateFormat.format("MMM", previous) + " " + DateFormat.format("yyyy", previous));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first entry whose states match, and an empty set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(lightColor));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(accentColor));
        nextButton.setBackgroundDrawable(stateListDrawable);

        // The second button gets its own drawable built the same way rather than sharing the first
        // one.
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(lightColor));
        stateListDrawable2.addState(new int[]{}, new ColorDrawable(accentColor));
        previousButton.setBackgroundDrawable(stateListDrawable2);

        noteButton = inflate.findViewById(R.id.one);
        photoButton = inflate.findViewById(R.id.two);
        videoButton = inflate.findViewById(R.id.three);
        audioButton = inflate.findViewById(R.id.four);
        noteListButton = inflate.findViewById(R.id.five);
        noteButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        noteListButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        // The day is passed as the first parameter; LoadNotesTask queries in the background and
        // builds the adapter in onPostExecute.
        new LoadNotesTask().execute(new String[]{currentDate});
        gridView.setLongClickable(true);
        gridView.setOnItemLongClickListener(this);

        // Opens the viewer that matches the tapped note. Kind 1 uses the calendar viewers keyed by
        // calendarIdKey plus the day "tag"; kind 2 uses the note viewers keyed by rowIdKey with
        // "bolum" 1. Inside each kind, photo wins over video, video over sound, and sound over
        // checklist; only a note with none of these and colorCode 0 gets the plain text viewer.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> unused, View unused1, int n, long unused2) {
                int type = allNotes.get(n).id;
                // selectedIndex is the database row id of the note, while id holds its kind.
                long rowId = allNotes.get(n).selectedIndex;
                String photo = allNotes.get(n).photo;
                String video = allNotes.get(n).video;
                String sound = allNotes.get(n).sound;
                // type2 is the note's colorCode; nonzero selects the checklist viewer in both
                // kinds.
                int type2 = allNotes.get(n).colorCode;
                int noteColor = allNotes.get(n).noteColor;
                int t = allNotes.get(n).noteTextColor;
                if (type == 1) {
                    // Example: a kind-1 note with both a photo and a sound opens
                    // All_ViewNotePhotoSong with "eklemeturu" "photo", because the photo test
                    // comes first.
                    if (photo == null || photo.equals("")) {
                        if (video == null || video.equals("")) {
                            if (sound == null || sound.equals("")) {
                                // With no media, a nonzero colorCode opens the list viewer;
                                // otherwise the photo-song viewer is used in "note" mode.
                                if (type2 != 0) {
                                    Intent intent = new Intent(getActivity(), All_ViewNoteList.class);
                                    intent.putExtra(calendarIdKey, rowId);
                                    intent.putExtra("tag", currentDate);
                                    intent.putExtra("note_color", noteColor);
                                    intent.putExtra("note_textcolor", t);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
                                    intent.putExtra(calendarIdKey, rowId);
                                    intent.putExtra("tag", currentDate);
                                    intent.putExtra("eklemeturu", "note");
                                    intent.putExtra("note_color", noteColor);
                                    intent.putExtra("note_textcolor", t);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
                                intent.putExtra(calendarIdKey, rowId);
                                intent.putExtra("tag", currentDate);
                                intent.putExtra("eklemeturu", "ses");
                                intent.putExtra("note_color", noteColor);
                                intent.putExtra("note_textcolor", t);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), Cal_ViewNoteVideo.class);
                            intent.putExtra(calendarIdKey, rowId);
                            intent.putExtra("tag", currentDate);
                            intent.putExtra("note_color", noteColor);
                            intent.putExtra("note_textcolor", t);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
                        intent.putExtra(calendarIdKey, rowId);
                        intent.putExtra("tag", currentDate);
                        intent.putExtra("eklemeturu", "photo");
                        intent.putExtra("note_color", noteColor);
                        intent.putExtra("note_textcolor", t);
                        startActivity(intent);
                    }
                } else if (type == 2) {
                    // Kind-2 notes carry the media name itself as an extra (photoKey, videoKey or
                    // soundKey), which the kind-1 branch does not.
                    if (photo == null || photo.equals("")) {
                        if (video == null || video.equals("")) {
                            if (sound == null || sound.equals("")) {
                                // The checklist viewer also gets the colorCode under colorKey so
                                // it can load the list items.
                                if (type2 != 0) {
                                    Intent intent = new Intent(getActivity(), All_ViewNoist.class);
                                    intent.putExtra(rowIdKey, rowId);
                                    intent.putExtra("bolum", 1);
                                    intent.putExtra(colorKey, type2);
                                    intent.putExtra("note_color", noteColor);
                                    intent.putExtra("note_textcolor", t);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), Vienotes.class);
                                    intent.putExtra(rowIdKey, rowId);
                                    intent.putExtra("bolum", 1);
                                    intent.putExtra("note_color", noteColor);
                                    intent.putExtra("note_textcolor", t);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), Vienotsongg.class);
                                intent.putExtra(rowIdKey, rowId);
                                intent.putExtra("bolum", 1);
                                intent.putExtra(soundKey, sound);
                                intent.putExtra("note_color", noteColor);
                                intent.putExtra("note_textcolor", t);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), Viewnotvide.class);
                            intent.putExtra(rowIdKey, rowId);
                            intent.putExtra("bolum", 1);
                            intent.putExtra(videoKey, video);
                            intent.putExtra("note_color", noteColor);
                            intent.putExtra("note_textcolor", t);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), VIewphonotephot.class);
                        intent.putExtra(rowIdKey, rowId);
                        intent.putExtra("bolum", 1);
                        intent.putExtra(photoKey, photo);
                        intent.putExtra("note_color", noteColor);
                        intent.putExtra("note_textcolor", t);
                        startActivity(intent);
                    }
                }
                // Applied after every tap, including a note whose kind is neither 1 nor 2 and
                // therefore opened nothing.
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }

        });
        // Hides the fab while the first visible index grows, which happens when scrolling down the
        // list, and shows it when the index shrinks; an unchanged index leaves it as it is.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int n) {
                if (firstVisibleItem > lastScrollPosition) {
                    fab.hide();
                } else if (firstVisibleItem < lastScrollPosition) {
                    fab.show();
                }
                lastScrollPosition = firstVisibleItem;
            }

            @Override
            public final void onScrollStateChanged(AbsListView absListView, int n) {
            }
        });
        // Any press on the grid closes an open bottom bar. Returning false lets the grid still
        // handle the tap, long press and scroll.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                return false;
            }
        });
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ImagePreveus:
                // Calendar.add rolls across month and year ends, so going back from day 1 of a
                // month gives the last day of the month before.
                calendar.add(Calendar.DATE, -1);
                currentDate = dateFormat.format(calendar.getTime());

                // calendarSubtitle is a static view held by Mannsciew and may be null when that
                // screen has not set it; the text reads day, short month name in the default
                // locale, then year.
                if (Mannsciew.calendarSubtitle != null) {
                    Mannsciew.calendarSubtitle.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
                }

                // loadNotesForDate parses currentDate back into calendar and relabels; the labels
                // computed next give the same values again.
                loadNotesForDate(currentDate);
                Calendar shifted = (Calendar) calendar.clone();
                shifted.add(Calendar.DATE, 1);
                Date next = shifted.getTime();
                nextButton.setText(DateFormat.format("dd", next) + " " + DateFormat.format("MMM", next) + " " + DateFormat.format("yyyy", next));
                shifted.add(Calendar.DATE, -2);
                Date previous = shifted.getTime();
                previousButton.setText(DateFormat.format("dd", previous) + " " + DateFormat.format("MMM", previous) + " " + DateFormat.format("yyyy", previous));
                break;
            case R.id.imageNext:
                calendar.add(Calendar.DATE, 1);
                currentDate = dateFormat.format(calendar.getTime());
                if (Mannsciew.calendarSubtitle != null) {
                    Mannsciew.calendarSubtitle.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
                }

                loadNotesForDate(currentDate);
                Calendar shiftedd = (Calendar) calendar.clone();
                shiftedd.add(Calendar.DATE, 1);
                Date nextt = shiftedd.getTime();
                nextButton.setText(DateFormat.format("dd", nextt) + " " + DateFormat.format("MMM", nextt) + " " + DateFormat.format("yyyy", nextt));
                shiftedd.add(Calendar.DATE, -2);
                Date previoss = shiftedd.getTime();
                previousButton.setText(DateFormat.format("dd", previoss) + " " + DateFormat.format("MMM", previoss) + " " + DateFormat.format("yyyy", previoss));
                break;
            case R.id.one:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                intent = new Intent(getActivity(), All_Cal_AddEditNote_Photo_Song.class);
                intent.putExtra("tag", currentDate);
                // "secim" "0" is passed to every create screen opened from this bar.
                intent.putExtra("secim", "0");
                intent.putExtra("eklemeturu", "note");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.two:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                intent = new Intent(getActivity(), KapPic.class);
                intent.putExtra("tag", currentDate);
                intent.putExtra("secim", "0");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.three:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                // From JELLY_BEAN on, the video button opens AraActivity with "bolum" "calendar";
                // older systems open All_Cal_AddEditVideo in "video" mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent2 = new Intent(context, AraActivity.class);
                    intent2.putExtra("tag", currentDate);
                    intent2.putExtra("bolum", "calendar");
                    startActivity(intent2);
                } else {
                    Intent intent3 = new Intent(getActivity(), All_Cal_AddEditVideo.class);
                    intent3.putExtra("tag", currentDate);
                    intent3.putExtra("secim", "0");
                    intent3.putExtra("eklemeturu", "video");
                    startActivity(intent3);
                }
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.four:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                intent = new Intent(getActivity(), AuRecAct.class);
                intent.putExtra("tag", currentDate);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.five:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setBottomBarVisible("bottom");
                }
                intent = new Intent(getActivity(), All_Cal_AddEditList.class);
                intent.putExtra("tag", currentDate);
                intent.putExtra("secim", "0");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
        }
    }

    @Override
    public final void onResume() {
        if (needsReload && currentDate != null) {
            loadNotesForDate(currentDate);
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        needsReload = false;
        super.onDestroy();
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> unused, View view, int n, long unused2) {
        showItemMenu(view, n);
        return true;
    }

    @Override
    public final void onMenuAction(int actionId, int position, String text) {
        long rowId = allNotes.get(position).selectedIndex;
        String title = allNotes.get(position).title;
        String content = allNotes.get(position).content;
        String noteDate = allNotes.get(position).date;
        String lockState = allNotes.get(position).lockState;
        String layoutMode = allNotes.get(position).layout;
        int colorCode = allNotes.get(position).colorCode;
        String photo = allNotes.get(position).photo;
        String video = allNotes.get(position).video;
        String sound = allNotes.get(position).sound;
        String alarm = allNotes.get(position).alarm;
        int noteType = allNotes.get(position).id;
        int noteColor = allNotes.get(position).noteColor;
        int noteTextColor = allNotes.get(position).noteTextColor;

        if (text.equals(getResources().getString(R.string.hatirlatici))) {
            if (noteType == 1) {
                // The reminder screen is opened 300 ms later through a Handler; the kind decides
                // whether it is told about a calendar note or an ordinary note.
                new Handler().postDelayed(new CalendarAlarmRunnable(rowId, alarm), 300);
            } else if (noteType == 2) {
                new Handler().postDelayed(new NoteAlarmRunnable(rowId, alarm), 300);
            }
        } else if (text.equals(getResources().getString(R.string.kilitac))) {
            if (noteType == 1) {
                // Kind-1 notes are unlocked through ClearLockListener, which writes the calendar
                // table. The dialog cannot be dismissed by tapping outside or pressing back, only
                // by its buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(getActivity());
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new ClearLockListener(editText, lockState, rowId, position)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            } else if (noteType == 2) {
                // Kind-2 notes go through RemoveLockListener, which writes the note table.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(getActivity());
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new RemoveLockListener(editText, lockState, rowId, position)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            }
        } else if (text.equals(getResources().getString(R.string.kilitle))) {
            if (noteType == 1) {
                // The new password is typed into a number field; ChangeLockListener stores it on
                // the calendar note and rejects entries shorter than two characters.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitle));
                EditText editText = new EditText(getActivity());
                editText.setHint(getString(R.string.sifre));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText).setPositiveButton(getString(R.string.evet), new ChangeLockListener(editText, rowId, position)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            } else if (noteType == 2) {
                // SetLockListener does the same for kind-2 notes through setNoteLock.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitle));
                EditText editText = new EditText(getActivity());
                editText.setHint(getString(R.string.sifre));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText).setPositiveButton(getString(R.string.evet), new SetLockListener(editText, rowId, position)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            }
        } else if (text.equals(getResources().getString(R.string.kopyaolustur))) {
            Note note = allNotes.get(position);
            // Keeps the first ten characters of the stored date, the "yyyy-MM-dd" part, to tag the
            // copy; for example "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd", and a shorter date is
            // kept whole.
            String date = note.date.substring(0, Math.min(note.date.length(), 10));
            // A checklist note is copied by CopyAllTask under a new list id, started 300 ms later;
            // a plain note is copied by DuplicateNoteTask.
            if (colorCode != 0) {
                int randomId = Integer.valueOf(randomSuffix());
                new Handler().postDelayed(new DelayedCopyTaskRunnable(randomId, date, note), 300);
            } else {
                new DuplicateNoteTask(date, note, rowId).execute();
            }
        } else if (text.equals(getResources().getString(R.string.kalicisil))) {
            // Kind-1 delete dialog: a password field is added only for a locked note, and a
            // "delete media" checkbox only when the note has a photo, video or sound.
            // DeleteConfirmListener checks the password only in the locked case.
            if (noteType == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.kalicisil));
                builder.setMessage(getString(R.string.bunotutamamen));
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 10;
                params.topMargin = 10;
                params.leftMargin = 10;
                params.rightMargin = 10;
                EditText editText = new EditText(context);
                editText.setLayoutParams(params);
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                CheckBox checkBox = new CheckBox(getActivity());
                checkBox.setText(getResources().getString(R.string.medyayisil));
                checkBox.setLayoutParams(params);

                if (lockState != null && !lockState.equals(" ")) {
                    layout.addView(editText);
                }

                // photo, video and sound are compared with equals here, so these fields must be
                // non-null strings for this dialog to open.
                if (photo.equals("")) {
                    if (video.equals("")) {
                        if (sound.equals("")) {
                            // Sadece not
                        } else {
                            layout.addView(checkBox);
                        }
                    } else {
                        layout.addView(checkBox);
                    }
                } else {
                    layout.addView(checkBox);
                }

                builder.setView(layout);
                builder.setPositiveButton(getString(R.string.evet), new DeleteConfirmListener(lockState, editText, photo, checkBox, video, sound, colorCode, position, rowId));
                builder.setNegativeButton(getString(R.string.hayir), null).show();
            } else {
                // For other kinds the checkbox is shown only when there is media. Without media it
                // is still passed to DeleteNoteListener, but it stays unchecked and no media
                // branch is used.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kalicisil));
                builder.setMessage(getString(R.string.bunotutamamen));
                CheckBox checkBox = new CheckBox(getActivity());
                if (!photo.equals("") || !video.equals("") || !sound.equals("")) {
                    checkBox.setText(getString(R.string.dosyalarida));
                    builder.setView(checkBox);
                    builder.setPositiveButton(getString(R.string.evet), new DeleteNoteListener(lockState, photo, checkBox, video, sound, colorCode, position, rowId));
                } else {
                    builder.setPositiveButton(getString(R.string.evet), new DeleteNoteListener(lockState, photo, checkBox, video, sound, colorCode, position, rowId));
                }
                builder.setNegativeButton(getString(R.string.hayir), null).show();
            }
        } else if (text.equals(getResources().getString(R.string.notlaracopy))) {
            // Copies into the ordinary notes: a checklist note through CopyBatchTask with no
            // folder after 300 ms, a plain note through CopyNoteTask.
            if (colorCode != 0) {
                Integer randomId = Integer.valueOf(randomSuffix());
                new Handler().postDelayed(new DelayedBatchCopyRunnable(colorCode, position, randomId), 300);
            } else {
                new CopyNoteTask(title, content, lockState, layoutMode, photo, video, sound, noteColor, noteTextColor, rowId).execute();
            }
        } else if (text.equals(getResources().getString(R.string.klasorecopy))) {
            // FolderPicker reports the chosen folder to CopyNoteCallback, which does the copy into
            // that folder.
            FolderPicker.show(context, new CopyNoteCallback(colorCode, position, title, content, lockState, layoutMode, photo, video, sound, noteColor, noteTextColor, rowId));
        } else if (text.equals(getResources().getString(R.string.takvimekopy))) {
            // This local Calendar hides the static field and only supplies today's date as the
            // picker's start value.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickCopyListener(calendar, colorCode, title, content, lockState, photo, video, sound, noteColor, noteTextColor, rowId, noteType, position), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else if (text.equals(getResources().getString(R.string.kopyala))) {
            // Copy, share and text export of a locked note first ask for its password; each
            // password listener then calls the same helper that the unlocked branch calls
            // directly.
            if (lockState != null && !lockState.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(context);
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new PasswordCopyTextListener(editText, lockState, colorCode, title, content)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            } else {
                copyNote(colorCode, title, content);
            }
        } else if (text.equals(getResources().getString(R.string.nav_item_paylas))) {
            if (lockState != null && !lockState.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(context);
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new PasswordShareListener(editText, lockState, colorCode, title, content)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            } else {
                shareNote(colorCode, title, content);
            }
        } else if (text.equals(getResources().getString(R.string.olusturtxt))) {
            if (lockState != null && !lockState.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(context);
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new PasswordCopyListener(editText, lockState, colorCode, title, content, noteDate, rowId, noteType)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            } else {
                // The export type is "note" for kind 2 and "calender_note" for every other kind;
                // the same mapping is used by PasswordCopyListener.
                exportNote(colorCode, title, content, noteDate, String.valueOf(rowId), noteType == 2 ? "note" : "calender_note");
            }
        }
    }

    /**
     * For a checklist note the body is built from its items by ShareTextTask in "copy" mode.
     * Otherwise "title", a blank line and "content" go to the clipboard, using the old text
     * clipboard before HONEYCOMB and a labelled ClipData from then on.
     */
    public final void copyNote(int colorCode, String title, String content) {
        if (colorCode != 0) {
            ShareTextTask task = new ShareTextTask();
            task.configure(colorCode, "copy", title, "", "", "");
            task.execute();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(title + "\n\n" + content);
            } else {
                ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + content));
            }
            Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A checklist note is shared through ShareTextTask in "share" mode. Otherwise a text/plain
     * ACTION_SEND with the title as subject and the content as text is shown through a chooser.
     */
    public final void shareNote(int colorCode, String title, String content) {
        if (colorCode != 0) {
            ShareTextTask task = new ShareTextTask();
            task.configure(colorCode, "share", title, "", "", "");
            task.execute();
        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
        }
    }

    /**
     * Builds the text as date, blank line, title, blank line, content, and passes it with the note
     * id and type to NoteExporter.exportByLocation. For a checklist note ShareTextTask in "txt"
     * mode first builds the content from the items.
     */
    public final void exportNote(int colorCode, String title, String content, String noteDate, String noteId, String noteType) {
        if (colorCode != 0) {
            ShareTextTask task = new ShareTextTask();
            task.configure(colorCode, "txt", title, noteDate, noteId, noteType);
            task.execute();
        } else {
            NoteExporter.exportByLocation(context, noteDate + "\n\n" + title + "\n\n" + content, noteId, noteType);
        }
    }

    /**
     * Concatenates four picks from numberToCharacter into an eight-digit string that callers turn
     * into an int list id. Example: picks "10", "25", "33", "40" give "10253340"; the largest
     * possible value, "40404040", still fits in an int.
     */
    public final String randomSuffix() {
        String suffix = "";
        for (int i = 0; i < 4; i++) {
            Random random = new Random();
            int randomIndex = random.nextInt(numberToCharacter.length);
            String randomChar = numberToCharacter[randomIndex];
            suffix += randomChar;
        }
        return suffix;
    }

    /**
     * Runs the text export once the typed value equals the note's lockState exactly; any other
     * value, an empty one included, shows the wrong-password toast.
     */
    final class PasswordCopyListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockState;
        final int colorCode;
        final String title;
        final String content;
        final String date;
        final long rowId;
        final int noteType;

        PasswordCopyListener(EditText editText, String lock, int color, String title, String content, String date, long id, int type) {
            this.passwordInput = editText;
            this.lockState = lock;
            this.colorCode = color;
            this.title = title;
            this.content = content;
            this.date = date;
            this.rowId = id;
            this.noteType = type;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (passwordInput.getText().toString().equals(lockState)) {
                exportNote(colorCode, title, content, date, String.valueOf(rowId), noteType == 2 ? "note" : "calender_note");
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares the note once the typed value equals lockState; otherwise shows the wrong-password
     * toast.
     */
    final class PasswordShareListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockState;
        final int colorCode;
        final String title;
        final String content;

        PasswordShareListener(EditText editText, String lock, int color, String title, String content) {
            this.passwordInput = editText;
            this.lockState = lock;
            this.colorCode = color;
            this.title = title;
            this.content = content;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (passwordInput.getText().toString().equals(lockState)) {
                shareNote(colorCode, title, content);
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the note to the clipboard once the typed value equals lockState; otherwise shows the
     * wrong-password toast.
     */
    final class PasswordCopyTextListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockState;
        final int colorCode;
        final String title;
        final String content;

        PasswordCopyTextListener(EditText editText, String lock, int color, String title, String content) {
            this.passwordInput = editText;
            this.lockState = lock;
            this.colorCode = color;
            this.title = title;
            this.content = content;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (passwordInput.getText().toString().equals(lockState)) {
                copyNote(colorCode, title, content);
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens AlAct for an ordinary note: the row id goes in "rowID", "bolum" is "notlar", and the
     * current alarm text goes in "alarmstr".
     */
    final class NoteAlarmRunnable implements Runnable {
        final long rowId;
        final String alarm;

        NoteAlarmRunnable(long id, String alarm) {
            this.rowId = id;
            this.alarm = alarm;
        }

        @Override
        public final void run() {
            Intent intent = new Intent(context, AlAct.class);
            intent.putExtra("rowID", rowId);
            intent.putExtra("bolum", "notlar");
            intent.putExtra("alarmstr", alarm);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    /**
     * Same as NoteAlarmRunnable but with "bolum" "calender", used for kind-1 notes.
     */
    final class CalendarAlarmRunnable implements Runnable {
        final long rowId;
        final String alarm;

        CalendarAlarmRunnable(long id, String alarm) {
            this.rowId = id;
            this.alarm = alarm;
        }

        @Override
        public final void run() {
            Intent intent = new Intent(context, AlAct.class);
            intent.putExtra("rowID", rowId);
            intent.putExtra("bolum", "calender");
            intent.putExtra("alarmstr", alarm);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    /**
     * After a correct password, writes the single-space unlocked marker through setNoteLock. The
     * database opened here is closed by the callback, so success and failure both close it.
     */
    final class RemoveLockListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockState;
        final long rowId;
        final int position;

        RemoveLockListener(EditText editText, String lock, long id, int position) {
            this.passwordInput = editText;
            this.lockState = lock;
            this.rowId = id;
            this.position = position;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (passwordInput.getText().toString().equals(lockState)) {
                NoteDatabase noteDatabase = new NoteDatabase(getActivity());
                noteDatabase.openDatabase();
                noteDatabase.setNoteLock(rowId, " ", new RemoveLockCallback(noteDatabase));
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * On success the in-memory note is marked unlocked too, so the next menu shows kilitle
         * without a reload.
         */
        final class RemoveLockCallback implements TextCallback<String> {
            final NoteDatabase database;

            RemoveLockCallback(NoteDatabase db) {
                this.database = db;
            }

            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            public final void onSuccess(String result) {
                // position is the index the menu was opened for; the note there is updated in
                // place and the list is given to the adapter again.
                Note note = allNotes.get(position);
                note.lockState = " ";
                allNotes.set(position, note);
                adapter.setItems(allNotes);
                database.closeDatabase();
            }
        }
    }

    /**
     * Calendar-table twin of RemoveLockListener: a correct password writes the single-space marker
     * through setCalendarLock.
     */
    final class ClearLockListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockState;
        final long rowId;
        final int position;

        ClearLockListener(EditText editText, String lock, long id, int position) {
            this.passwordInput = editText;
            this.lockState = lock;
            this.rowId = id;
            this.position = position;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (passwordInput.getText().toString().equals(lockState)) {
                NoteDatabase noteDatabase = new NoteDatabase(getActivity());
                noteDatabase.openDatabase();
                noteDatabase.setCalendarLock(rowId, " ", new ClearLockCallback(noteDatabase));
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Mirrors the cleared lock into allNotes on success. On failure it shows an error. Either
         * way it closes the database opened by the listener.
         */
        final class ClearLockCallback implements TextCallback<String> {
            final NoteDatabase database;

            ClearLockCallback(NoteDatabase db) {
                this.database = db;
            }

            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            public final void onSuccess(String result) {
                Note note = allNotes.get(position);
                note.lockState = " ";
                allNotes.set(position, note);
                adapter.setItems(allNotes);
                database.closeDatabase();
            }
        }
    }

    /**
     * Locks a kind-2 note with the typed password through setNoteLock; the callback copies the
     * password into the in-memory note.
     */
    final class SetLockListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final long rowId;
        final int position;

        SetLockListener(EditText editText, long id, int position) {
            this.passwordInput = editText;
            this.rowId = id;
            this.position = position;
        }

        public final void onClick(DialogInterface dialog, int which) {
            String password = passwordInput.getText().toString();
            // Inputs of length one or zero are refused before any database work; for example "7"
            // is rejected and "72" is accepted.
            if (password.length() <= 1) {
                Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                return;
            }
            NoteDatabase noteDatabase = new NoteDatabase(getActivity());
            noteDatabase.openDatabase();
            noteDatabase.setNoteLock(rowId, password, new SetLockCallback(password, noteDatabase));
        }

        /**
         * Holds the new password so the note at position can show as locked at once, and closes
         * the database in both outcomes.
         */
        final class SetLockCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            SetLockCallback(String password, NoteDatabase db) {
                this.password = password;
                this.database = db;
            }

            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            public final void onSuccess(String result) {
                Note note = allNotes.get(position);
                note.lockState = password;
                allNotes.set(position, note);
                adapter.setItems(allNotes);
                database.closeDatabase();
            }
        }
    }

    /**
     * Calendar-table twin of SetLockListener, writing through setCalendarLock with the same
     * two-character minimum.
     */
    final class ChangeLockListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final long rowId;
        final int position;

        ChangeLockListener(EditText editText, long id, int position) {
            this.passwordInput = editText;
            this.rowId = id;
            this.position = position;
        }

        public final void onClick(DialogInterface dialog, int which) {
            String password = passwordInput.getText().toString();
            if (password.length() <= 1) {
                Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                return;
            }
            NoteDatabase noteDatabase = new NoteDatabase(getActivity());
            noteDatabase.openDatabase();
            noteDatabase.setCalendarLock(rowId, password, new ChangeLockCallback(password, noteDatabase));
        }

        /**
         * Stores the accepted password in the in-memory note on success, and closes the database
         * in both outcomes.
         */
        final class ChangeLockCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            ChangeLockCallback(String password, NoteDatabase db) {
                this.password = password;
                this.database = db;
            }

            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            public final void onSuccess(String result) {
                Note note = allNotes.get(position);
                note.lockState = password;
                allNotes.set(position, note);
                adapter.setItems(allNotes);
                database.closeDatabase();
            }
        }
    }

    /**
     * Starts CopyBatchTask with no folder name, so the checklist note is copied into the ordinary
     * notes under the new list id.
     */
    final class DelayedBatchCopyRunnable implements Runnable {
        final int colorCode;
        final int position;
        final int randomId;

        DelayedBatchCopyRunnable(int color, int position, int id) {
            this.colorCode = color;
            this.position = position;
            this.randomId = id;
        }

        @Override
        public final void run() {
            new CopyBatchTask(null).execute(colorCode, position, randomId);
        }
    }

    /**
     * Deletes a note that is not kind 1 from the note table. An unlocked note is deleted at once;
     * a locked note first needs its password in a second dialog, after which the same deletion
     * runs.
     */
    final class DeleteNoteListener implements DialogInterface.OnClickListener {
        final String lockState;
        final String photo;
        final CheckBox box;
        final String video;
        final String sound;
        final int colorCode;
        final int position;
        final long rowId;

        DeleteNoteListener(String lock, String photo, CheckBox checkBox, String video, String sound, int color, int position, long id) {
            this.lockState = lock;
            this.photo = photo;
            this.box = checkBox;
            this.video = video;
            this.sound = sound;
            this.colorCode = color;
            this.position = position;
            this.rowId = id;
        }

        public final void onClick(DialogInterface dialog, int which) {
            if (lockState == null || lockState.equals(" ")) {
                new AsyncTask<Long, Object, Object>() {
                    // Each run opens its own connection in doInBackground and closes it in
                    // onPostExecute.
                    final NoteDatabase database = new NoteDatabase(getActivity());

                    protected final Object doInBackground(Long... params) {
                        database.openDatabase();
                        // Only one media kind is handled, in the order photo, video, sound.
                        // Checklist items are removed by deleteItemsByObid only for a note with no
                        // media; the note row is removed in every branch.
                        if (photo.equals("")) {
                            if (video.equals("")) {
                                if (sound.equals("")) {
                                    // Only Note
                                    if (colorCode != 0) {
                                        database.deleteNoteRecord(params[0]);
                                        database.deleteItemsByObid(colorCode);
                                    } else {
                                        database.deleteNoteRecord(params[0]);
                                    }
                                } else {
                                    // Note and Sound
                                    database.deleteNoteRecord(params[0]);
                                    // Media files live under DailyNotes/Media on external storage.
                                    // A file is removed only when it exists and the checkbox was
                                    // ticked.
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                    if (file.exists() && box.isChecked()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                if (file.exists() && box.isChecked()) {
                                    file.delete();
                                }
                            }
                        } else {
                            database.deleteNoteRecord(params[0]);
                            if (box.isChecked()) {
                                // The photo field holds several file names joined by "-". For
                                // example "a.jpg-b.jpg" yields two names, and each is deleted from
                                // the media folder if that folder exists.
                                List<String> files = new ArrayList<>(Arrays.asList(photo.split("-")));
                                for (int i = 0; i < files.size(); i++) {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (file.isDirectory()) {
                                        new File(file, files.get(i)).delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    // Removes the row by its index, refreshes this grid, reloads CalendarFragment
                    // and the drawer data so their counts match, and updates the empty view.
                    protected final void onPostExecute(Object result) {
                        allNotes.remove(position);
                        adapter.setItems(allNotes);
                        CalendarFragment.loadNotes();
                        All_DraerFrment.loadDrawerData();
                        Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        if (allNotes.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        database.closeDatabase();
                    }
                }.execute(rowId);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                EditText editText = new EditText(context);
                editText.setHint(getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setCancelable(false).setPositiveButton(getString(R.string.evet), new DeletePasswordListener(editText)).setNegativeButton(getString(R.string.vazgec), null);
                builder.create().show();
            }
        }

        /**
         * Checks the typed password against lockState and, on a match, runs the same background
         * deletion as the unlocked branch; otherwise shows the wrong-password toast.
         */
        final class DeletePasswordListener implements DialogInterface.OnClickListener {
            final EditText passwordInput;

            DeletePasswordListener(EditText editText) {
                this.passwordInput = editText;
            }

            public final void onClick(DialogInterface dialog, int which) {
                if (passwordInput.getText().toString().equals(lockState)) {
                    new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(getActivity());

                        protected final Object doInBackground(Long... params) {
                            database.openDatabase();
                            if (photo.equals("")) {
                                if (video.equals("")) {
                                    if (sound.equals("")) {
                                        // Only Note
                                        if (colorCode != 0) {
                                            database.deleteNoteRecord(params[0]);
                                            database.deleteItemsByObid(colorCode);
                                        } else {
                                            database.deleteNoteRecord(params[0]);
                                        }
                                    } else {
                                        // Note and Sound
                                        database.deleteNoteRecord(params[0]);
                                        File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                        if (file.exists() && box.isChecked()) {
                                            file.delete();
                                        }
                                    }
                                } else {
                                    database.deleteNoteRecord(params[0]);
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                    if (file.exists() && box.isChecked()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                if (box.isChecked()) {
                                    List<String> files = new ArrayList<>(Arrays.asList(photo.split("-")));
                                    for (int i = 0; i < files.size(); i++) {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (file.isDirectory()) {
                                            new File(file, files.get(i)).delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        protected final void onPostExecute(Object result) {
                            allNotes.remove(position);
                            adapter.setItems(allNotes);
                            CalendarFragment.loadNotes();
                            All_DraerFrment.loadDrawerData();
                            Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            if (allNotes.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);
                            }
                            database.closeDatabase();
                        }
                    }.execute(rowId);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletes a kind-1 note from the calendar table through deleteCalendarNote. When the note is
     * locked, the password field of the same dialog must match lockState before anything is
     * deleted.
     */
    final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final String lockState;
        final EditText passwordInput;
        final String photo;
        final CheckBox box;
        final String video;
        final String sound;
        final int colorCode;
        final int position;
        final long rowId;

        DeleteConfirmListener(String lock, EditText editText, String photo, CheckBox checkBox, String video, String sound, int color, int position, long id) {
            this.lockState = lock;
            this.passwordInput = editText;
            this.photo = photo;
            this.box = checkBox;
            this.video = video;
            this.sound = sound;
            this.colorCode = color;
            this.position = position;
            this.rowId = id;
        }

        public final void onClick(DialogInterface dialog, int which) {
            // An unlocked note is deleted without reading the password field.
            if (lockState == null || lockState.equals(" ")) {
                new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(context);

                    protected final Object doInBackground(Long... params) {
                        database.openDatabase();
                        if (photo.equals("")) {
                            if (video.equals("")) {
                                if (sound.equals("")) {
                                    // Same media rules as DeleteNoteListener: one media kind by
                                    // priority, and list items dropped only for a note with no
                                    // media.
                                    if (colorCode != 0) {
                                        database.deleteCalendarNote(params[0]);
                                        database.deleteItemsByObid(colorCode);
                                    } else {
                                        database.deleteCalendarNote(params[0]);
                                    }
                                } else {
                                    database.deleteCalendarNote(params[0]);
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                    if (file.exists() && box.isChecked()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                database.deleteCalendarNote(params[0]);
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                if (file.exists() && box.isChecked()) {
                                    file.delete();
                                }
                            }
                        } else {
                            database.deleteCalendarNote(params[0]);
                            if (box.isChecked()) {
                                List<String> files = new ArrayList<>(Arrays.asList(photo.split("-")));
                                for (int i = 0; i < files.size(); i++) {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (file.isDirectory()) {
                                        new File(file, files.get(i)).delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    // Refreshes this grid and CalendarFragment; unlike the note-table delete, the
                    // drawer data is not reloaded here.
                    protected final void onPostExecute(Object result) {
                        allNotes.remove(position);
                        adapter.setItems(allNotes);
                        CalendarFragment.loadNotes();
                        if (allNotes.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.hicnot));
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                    }
                }.execute(rowId);
            } else if (passwordInput.getText().toString().equals(lockState)) {
                new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(context);

                    protected final Object doInBackground(Long... params) {
                        database.openDatabase();
                        if (photo.equals("")) {
                            if (video.equals("")) {
                                if (sound.equals("")) {
                                    if (colorCode != 0) {
                                        database.deleteCalendarNote(params[0]);
                                        database.deleteItemsByObid(colorCode);
                                    } else {
                                        database.deleteCalendarNote(params[0]);
                                    }
                                } else {
                                    database.deleteCalendarNote(params[0]);
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                    if (file.exists() && box.isChecked()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                database.deleteCalendarNote(params[0]);
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                if (file.exists() && box.isChecked()) {
                                    file.delete();
                                }
                            }
                        } else {
                            database.deleteCalendarNote(params[0]);
                            if (box.isChecked()) {
                                List<String> files = new ArrayList<>(Arrays.asList(photo.split("-")));
                                for (int i = 0; i < files.size(); i++) {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (file.isDirectory()) {
                                        new File(file, files.get(i)).delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    protected final void onPostExecute(Object result) {
                        allNotes.remove(position);
                        adapter.setItems(allNotes);
                        CalendarFragment.loadNotes();
                        if (allNotes.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.hicnot));
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                    }
                }.execute(rowId);
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies a plain note onto the same day as a new calendar note. The day string is inserted as
     * a tag and its id is linked to the copy, then the source's saved locations are copied to the
     * new row.
     */
    final class DuplicateNoteTask extends AsyncTask<Long, Object, Object> {
        final String tag;
        final Note note;
        final long rowId;
        NoteDatabase database;

        DuplicateNoteTask(String tag, Note note, long id) {
            this.tag = tag;
            this.note = note;
            this.rowId = id;
            this.database = new NoteDatabase(getActivity());
        }

        /**
         * Calling onResume reloads this day because needsReload is already true; CalendarFragment
         * is refreshed as well.
         */
        protected final void onPostExecute(Object result) {
            onResume();
            CalendarFragment.loadNotes();
            Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }

        @Override
        protected final Object doInBackground(Long... params) {
            this.database.openDatabase();
            StringBox stringBox = new StringBox(tag);
            long tagId = this.database.insertTag(stringBox);
            // The third constructor argument is the list id, 0 for a copy without checklist items;
            // layout and alarm are left empty.
            Note copy = new Note(note.title, note.content, 0, note.lockState, note.date, "", note.photo, note.video, note.sound, "", note.noteColor, note.noteTextColor);
            this.database.insertCalendarNote(copy, new long[]{tagId}, new RowIdCallback() {
                public final void onRowId(long index) {
                    // An index of -1 means no row was inserted, so no locations are copied. The
                    // source type is "note" for kind 2 and "calender_note" otherwise.
                    if (index != -1) {
                        DuplicateNoteTask.this.database.copyLocations(String.valueOf(DuplicateNoteTask.this.rowId), note.id == 2 ? "note" : "calender_note", String.valueOf(index), "calender_note");
                    }
                }

            });
            return null;
        }
    }

    /**
     * Copies a plain note into the ordinary notes, stamped with the current time as "yyyy-MM-dd
     * HH:mm:ss", then copies its locations from the calendar table to the new row and reloads the
     * drawer.
     */
    final class CopyNoteTask extends AsyncTask<Object, Object, Object> {
        final String title;
        final String content;
        final String lockState;
        final String layout;
        final String photo;
        final String video;
        final String sound;
        final int noteColor;
        final int noteTextColor;
        final long rowId;
        NoteDatabase database;
        Date date;
        SimpleDateFormat dateFormat;

        CopyNoteTask(String title, String content, String lock, String layout, String photo, String video, String sound, int noteColor, int noteTextColor, long id) {
            this.title = title;
            this.content = content;
            this.lockState = lock;
            this.layout = layout;
            this.photo = photo;
            this.video = video;
            this.sound = sound;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.rowId = id;
            this.database = new NoteDatabase(getActivity());
            this.date = new Date();
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected final Object doInBackground(Object... params) {
            this.database.openDatabase();
            this.database.insertNote(title, content, 0, lockState, this.dateFormat.format(this.date), layout, photo, video, sound, "", noteColor, noteTextColor, new RowIdCallback() {
                public final void onRowId(long index) {
                    if (index != -1) {
                        CopyNoteTask.this.database.copyLocations(String.valueOf(CopyNoteTask.this.rowId), "calender_note", String.valueOf(index), "note");
                    }
                }

            });
            return null;
        }

        protected final void onPostExecute(Object result) {
            All_DraerFrment.loadDrawerData();
            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }
    }

    /**
     * Receives the folder chosen in FolderPicker. A null item or folder id ends it without
     * copying. A checklist note is copied by CopyBatchTask 300 ms later; a plain note is copied at
     * once by CopyNoteToDateTask.
     */
    final class CopyNoteCallback implements FolderSelectListener {
        final int colorCode;
        final int position;
        final String title;
        final String content;
        final String lockState;
        final String layout;
        final String photo;
        final String video;
        final String sound;
        final int noteColor;
        final int noteTextColor;
        final long rowId;

        CopyNoteCallback(int color, int position, String title, String content, String lock, String layout, String photo, String video, String sound, int noteColor, int noteTextColor, long id) {
            this.colorCode = color;
            this.position = position;
            this.title = title;
            this.content = content;
            this.lockState = lock;
            this.layout = layout;
            this.photo = photo;
            this.video = video;
            this.sound = sound;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.rowId = id;
        }

        public final void onFolderSelected(FolderItem item) {
            if (item == null || item.folderId == null) return;
            if (colorCode != 0) {
                int randomId = Integer.valueOf(randomSuffix());
                new Handler().postDelayed(new DelayedCopyRunnable(item, randomId), 300);
            } else {
                new CopyNoteToDateTask(item).execute();
            }
        }

        public final void onCancel() {
        }

        /**
         * Inserts the plain copy into the chosen folder with the current time as its date, then
         * copies locations from the calendar row to the new note row.
         */
        final class CopyNoteToDateTask extends AsyncTask<Object, Object, Object> {
            final FolderItem folder;
            NoteDatabase database;
            Date date;
            SimpleDateFormat dateFormat;

            CopyNoteToDateTask(FolderItem folder) {
                this.folder = folder;
                this.database = new NoteDatabase(getActivity());
                this.date = new Date();
                this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }

            @Override
            protected final Object doInBackground(Object... params) {
                this.database.openDatabase();
                this.database.insertNoteInFolder(title, content, 0, lockState, this.dateFormat.format(this.date), layout, photo, video, sound, "", folder.folderId, noteColor, noteTextColor, new RowIdCallback() {
                    public final void onRowId(long index) {
                        if (index != -1) {
                            CopyNoteToDateTask.this.database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(index), "note");
                        }
                    }

                });
                return null;
            }

            protected final void onPostExecute(Object result) {
                Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
            }
        }

        /**
         * Runs CopyBatchTask with the folder id, which makes that task use insertNoteInFolder
         * instead of insertNote.
         */
        final class DelayedCopyRunnable implements Runnable {
            final FolderItem folder;
            final int randomId;

            DelayedCopyRunnable(FolderItem folder, int randomId) {
                this.folder = folder;
                this.randomId = randomId;
            }

            @Override
            public final void run() {
                new CopyBatchTask(folder.folderId).execute(colorCode, position, randomId);
            }
        }
    }

    /**
     * Receives the day chosen in the date picker and copies the note into the calendar under that
     * day.
     */
    final class DatePickCopyListener implements DatePickerDialog.OnDateSetListener {
        final Calendar calendar;
        final int colorCode;
        final String title;
        final String content;
        final String lockState;
        final String photo;
        final String video;
        final String sound;
        final int noteColor;
        final int noteTextColor;
        final long rowId;
        final int noteType;
        final int position;

        DatePickCopyListener(Calendar calendar, int color, String title, String content, String lock, String photo, String video, String sound, int noteColor, int noteTextColor, long id, int type, int position) {
            this.calendar = calendar;
            this.colorCode = color;
            this.title = title;
            this.content = content;
            this.lockState = lock;
            this.photo = photo;
            this.video = video;
            this.sound = sound;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.rowId = id;
            this.noteType = type;
            this.position = position;
        }

        /**
         * DatePicker months start at 0, so one is added and single digits are padded. Example:
         * year Y, month index 2, day 5 gives "Y-03-05".
         */
        public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
            this.calendar.set(Calendar.YEAR, year);
            this.calendar.set(Calendar.MONTH, month);
            this.calendar.set(Calendar.DAY_OF_MONTH, day);

            String dayStr = String.valueOf(day);
            String monthStr = String.valueOf(month + 1);
            String yearStr = String.valueOf(year);

            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }

            String selectedDate = yearStr + "-" + monthStr + "-" + dayStr;
            // Plain notes are copied at once by CopyToDateTask; checklist notes get a new list id
            // and go through CopyToDayTask after 300 ms.
            if (colorCode == 0) {
                new CopyToDateTask(selectedDate).execute();
            } else {
                int randomId = Integer.valueOf(randomSuffix());
                new Handler().postDelayed(new CopyToDateRunnable(randomId, selectedDate), 300);
            }
        }

        /**
         * Reads the note from allNotes when it runs, 300 ms after the pick, and passes it to
         * CopyToDayTask with the source type "note" for kind 2 and "calender_note" otherwise.
         */
        final class CopyToDateRunnable implements Runnable {
            final int randomId;
            final String date;

            CopyToDateRunnable(int randomId, String selectedDate) {
                this.randomId = randomId;
                this.date = selectedDate;
            }

            @Override
            public final void run() {
                CopyToDayTask task = new CopyToDayTask();
                task.randomId = randomId;
                task.date = date;
                task.noteType = noteType == 2 ? "note" : "calender_note";
                task.note = allNotes.get(position);
                task.execute();
            }
        }

        /**
         * Builds the full date of the copy: the current time when the chosen day is today in the
         * default locale, and 12:00:00 for any other day. Example: a day other than today becomes
         * "yyyy-MM-dd 12:00:00".
         */
        final class CopyToDateTask extends AsyncTask<Object, Object, Object> {
            final String date;
            NoteDatabase database;

            CopyToDateTask(String date) {
                this.date = date;
                this.database = new NoteDatabase(getActivity());
            }

            @Override
            protected final Object doInBackground(Object... params) {
                this.database.openDatabase();
                SimpleDateFormat format;
                String time;
                if (date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
                    format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    time = " " + format.format(new Date());
                } else {
                    time = " 12:00:00";
                }
                String fullDate = date + time;
                StringBox stringBox = new StringBox(date);
                long tagId = this.database.insertTag(stringBox);
                Note copy = new Note(title, content, 0, lockState, fullDate, "", photo, video, sound, "", noteColor, noteTextColor);
                this.database.insertCalendarNote(copy, new long[]{tagId}, new RowIdCallback() {
                    public final void onRowId(long index) {
                        if (index != -1) {
                            CopyToDateTask.this.database.copyLocations(String.valueOf(rowId), noteType == 2 ? "note" : "calender_note", String.valueOf(index), "calender_note");
                        }

                    }

                });
                return null;
            }

            /**
             * After the toast and closing the database it reloads this day through onResume and
             * refreshes CalendarFragment.
             */
            protected final void onPostExecute(Object result) {
                Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
                onResume();
                CalendarFragment.loadNotes();
            }
        }
    }

    /**
     * Copies a checklist note to another day. The list items are copied under randomId in the
     * background, while the tag and the calendar note row are inserted in onPostExecute on the
     * main thread. The fields are set by CopyToDateRunnable before execute.
     */
    final class CopyToDayTask extends AsyncTask {
        int randomId;
        String date;
        String noteType;
        Note note;
        NoteDatabase database = new NoteDatabase(context);
        ProgressDialog progress = new ProgressDialog(context);
        /**
         * The item order keys come from the fragment's named preference file, with defaults
         * "item_position" and "ASC".
         */
        String itemKey = preferences.getString("itemkey", "item_position");
        String sortOrder = preferences.getString("ascdesc", "ASC");

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(context.getResources().getString(R.string.copying));
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            // Items are read from the source list id, colorCode, and written again under the new
            // list id, keeping text and checked state.
            List<CheckItem> items = database.getItems(note.colorCode, itemKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                database.insertItem(items.get(i).text, items.get(i).checked, randomId);
            }
            return null;
        }

        public final void onPostExecute(Object result) {
            super.onPostExecute(result);

            SimpleDateFormat timeFormat;
            // Uses the same rule as CopyToDateTask: the current time for today, 12:00:00 for any
            // other day.
            String time;
            if (date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
                timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                time = " " + timeFormat.format(new Date());
            } else {
                time = " 12:00:00";
            }
            String fullDate = date + time;
            StringBox stringBox = new StringBox(date);
            long tagId = database.insertTag(stringBox);
            Note copy = new Note(note.title, note.content, randomId, note.lockState, fullDate, "", note.photo, note.video, note.sound, "", note.noteColor, note.noteTextColor);
            database.insertCalendarNote(copy, new long[]{tagId}, new RowIdCallback() {
                public final void onRowId(long index) {
                    if (index != -1) {
                        database.copyLocations(String.valueOf(note.selectedIndex), noteType, String.valueOf(index), "calender_note");
                    }
                }

            });
            // The progress dialog is dismissed only after the row insert, so it stays up for the
            // whole copy.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
            CalendarFragment.loadNotes();
        }
    }

    /**
     * Duplicates a checklist note onto the same day entirely in the background: items under the
     * new list id, then the day tag, then the calendar note, keeping the original note's date and
     * time.
     */
    final class CopyAllTask extends AsyncTask {
        int randomId;
        String date;
        Note note;
        NoteDatabase database = new NoteDatabase(context);
        ProgressDialog progress = new ProgressDialog(context);
        /**
         * Reads its own handle on the named preference file instead of the fragment's field, with
         * the same defaults for item order.
         */
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.pref), 0);
        String itemKey = preferences.getString("itemkey", "item_position");
        String sortOrder = preferences.getString("ascdesc", "ASC");

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(context.getResources().getString(R.string.copying));
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();

            List<CheckItem> items = database.getItems(note.colorCode, itemKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                String text = items.get(i).text;
                int checked = items.get(i).checked;
                database.insertItem(text, checked, randomId);
            }

            StringBox stringBox = new StringBox(date);
            long tagId = database.insertTag(stringBox);

            Note copy = new Note(note.title, note.content, randomId, note.lockState, note.date, "", note.photo, note.video, note.sound, "", note.noteColor, note.noteTextColor);
            database.insertCalendarNote(copy, new long[]{tagId}, new RowIdCallback() {
                public final void onRowId(long index) {
                    if (index != -1) {
                        // Locations are copied from the source row, as "note" for kind 2 and
                        // "calender_note" otherwise, to the new calendar row.
                        database.copyLocations(String.valueOf(note.selectedIndex), note.id == 2 ? "note" : "calender_note", String.valueOf(index), "calender_note");
                    }

                }

            });
            return null;
        }

        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
            CalendarFragment.loadNotes();
        }
    }

    /**
     * Fills the fields of a CopyAllTask and starts it; posted 300 ms after the menu choice.
     */
    final class DelayedCopyTaskRunnable implements Runnable {
        final int randomId;
        final String date;
        final Note note;

        DelayedCopyTaskRunnable(int randomId, String date, Note note) {
            this.randomId = randomId;
            this.date = date;
            this.note = note;
        }

        @Override
        public final void run() {
            CopyAllTask task = new CopyAllTask();
            task.randomId = randomId;
            task.note = note;
            task.date = date;
            task.execute();
        }
    }

    /**
     * Turns a checklist into text and then copies, shares or exports it, depending on action.
     * folderId holds the list id whose items are read, and configure must be called before
     * execute.
     */
    public final class ShareTextTask extends AsyncTask {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        String sortOrder = preferences.getString("ascdesc", "ASC");
        NoteDatabase database = new NoteDatabase(context);
        String itemKey = preferences.getString("itemkey", "item_position");
        ProgressDialog progress = new ProgressDialog(context);
        int folderId;
        String action;
        String title;
        String date;
        String rowIdText;
        String typeText;

        public ShareTextTask() {
        }

        public final void configure(int folderId, String action, String title, String date, String rowIdText, String typeText) {
            this.folderId = folderId;
            this.action = action;
            this.title = title;
            this.date = date;
            this.rowIdText = rowIdText;
            this.typeText = typeText;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(context.getResources().getString(R.string.yukleniyor));
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        /**
         * Each item becomes a bullet, a space, its text and a newline, in the order given by the
         * item sort preferences. An empty list gives an empty body.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(folderId, itemKey, sortOrder);
            String content = "";
            for (int i = 0; i < items.size(); i++) {
                // Example: items "milk" and "eggs" give "• milk\n• eggs\n".
                content += CalendarDayFragment.bulletString() + " " + items.get(i).text + "\n";
            }
            return content;
        }

        /**
         * The text is "title", a blank line and the item text. For "txt" the date comes first, as
         * in exportNote. Any other action value only dismisses the dialog and closes the database.
         */
        public final void onPostExecute(Object result) {
            String content = (String) result;
            if (this.action != null && this.action.equals("copy")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(title + "\n\n" + content);
                } else {
                    ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + content));
                }
                Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
            } else if (this.action != null && this.action.equals("share")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
            } else if (this.action != null && this.action.equals("txt")) {
                NoteExporter.exportByLocation(context, date + "\n\n" + title + "\n\n" + content, rowIdText, typeText);
            }

            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            database.closeDatabase();
        }
    }

    /**
     * Copies a checklist note into the ordinary notes, optionally into a folder. doInBackground
     * duplicates the items and passes its arguments on, and onPostExecute reads the source note at
     * that position and inserts the note row.
     */
    final class CopyBatchTask extends AsyncTask<Integer, Integer, Integer[]> {
        /**
         * Read from the fragment's preferences field when the task is created.
         */
        String sortOrder = preferences.getString("ascdesc", "ASC");
        NoteDatabase database = new NoteDatabase(context);
        String itemKey = preferences.getString("itemkey", "item_position");
        ProgressDialog progress = new ProgressDialog(context);
        String folderName;

        public CopyBatchTask(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(context.getResources().getString(R.string.copying));
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        // args: list id of the source note, its position in allNotes, list id for the copy
        @Override
        public final Integer[] doInBackground(Integer... args) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(args[0], itemKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                database.insertItem(items.get(i).text, items.get(i).checked, args[2]);
            }
            return new Integer[]{args[0], args[1], args[2]};
        }

        @Override
        public final void onPostExecute(Integer[] args) {
            super.onPostExecute(args);
            // The position is used again after the background step, so the note is read from
            // allNotes as it is at that time.
            int position = args[1];
            int randomId = args[2];
            String title = allNotes.get(position).title;
            String content = allNotes.get(position).content;
            String lockState = allNotes.get(position).lockState;
            String layout = allNotes.get(position).layout;
            String photo = allNotes.get(position).photo;
            String video = allNotes.get(position).video;
            String sound = allNotes.get(position).sound;
            int noteColor = allNotes.get(position).noteColor;
            int noteTextColor = allNotes.get(position).noteTextColor;
            long rowId = allNotes.get(position).selectedIndex;
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // A non-empty folder name sends the copy into that folder. A null or empty name makes
            // an ordinary note and reloads the drawer.
            if (folderName != null && !folderName.isEmpty()) {
                String finalFolder = folderName;
                this.database.insertNoteInFolder(title, content, randomId, lockState, dateFormat.format(date), layout, photo, video, sound, "", finalFolder, noteColor, noteTextColor, new RowIdCallback() {
                    public final void onRowId(long index) {
                        if (index != -1) {
                            // The new row gets the locations saved for the calendar source row.
                            database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(index), "note");
                        }
                    }

                });
            } else {
                this.database.insertNote(title, content, randomId, lockState, dateFormat.format(date), layout, photo, video, sound, "", noteColor, noteTextColor, new RowIdCallback() {
                    public final void onRowId(long index) {
                        if (index != -1) {
                            database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(index), "note");
                        }
                    }

                });
                All_DraerFrment.loadDrawerData();
            }

            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }
    }

    /**
     * First load of the day: both queries run in the background into the static lists, and
     * onPostExecute sorts, builds the adapter for the chosen layout and shows it. The day string
     * must be passed as a String array.
     */
    public final class LoadNotesTask extends AsyncTask {
        NoteDatabase database = new NoteDatabase(context);
        SharedPreferences prefs;

        LoadNotesTask() {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            database.openDatabase();
            // allNotes is replaced on the background thread and is read by the grid only after
            // onPostExecute sets the adapter.
            allNotes = new ArrayList();
            // Uses the same default-preference flag as loadNotesForDate, so both loads decide the
            // same way whether ordinary notes are included.
            boolean booleanDrawerShowNotes = prefs.getBoolean("shownotes", false);
            calendarNotes = database.searchCalendarNotesByTag(args[0]);

            if (booleanDrawerShowNotes) {
                otherNotes = database.getNotesByDate(args[0]);
            } else {
                otherNotes = new ArrayList();
            }

            allNotes.addAll(calendarNotes);
            allNotes.addAll(otherNotes);
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        public final void onPostExecute(Object result) {
            // Newest first by date string, the same order loadNotesForDate uses.
            Collections.sort(allNotes, new Comparator<Note>() {
                public final int compare(Note n1, Note n2) {
                    return String.valueOf(n2.date).compareToIgnoreCase(String.valueOf(n1.date));
                }

            });

            if (layoutMode == 0) {
                gridView.setNumColumns(2);
                // The adapter is given the text and pressed colours; its callback only redraws the
                // grid.
                adapter = new NoteListAdapter4(getActivity(), R.layout.listsdsdsote, allNotes, textColor, lightColor, new ChangeColorCallback() {
                    public final void changeColor() {
                        adapter.notifyDataSetChanged();
                    }

                });
            } else if (layoutMode == 1) {
                adapter = new NoteListAdapter4(getActivity(), R.layout.lissdsds_sma, allNotes, textColor, lightColor, new ChangeColorCallback() {
                    public final void changeColor() {
                        adapter.notifyDataSetChanged();
                    }

                });
                gridView.setNumColumns(3);
            } else {
                adapter = new NoteListAdapter4(getActivity(), R.layout.listsdsdste_liste, allNotes, textColor, lightColor, new ChangeColorCallback() {
                    public final void changeColor() {
                        adapter.notifyDataSetChanged();
                    }

                });
                gridView.setNumColumns(1);
            }

            gridView.setAdapter(adapter);

            // An empty day shows the placeholder image and text instead of an empty grid.
            if (allNotes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.hicnot));
            } else {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }

            // From now on onResume reloads the day each time the fragment resumes.
            needsReload = true;
            database.closeDatabase();
        }
    }
}
