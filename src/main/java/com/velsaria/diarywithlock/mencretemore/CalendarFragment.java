/*
 * Shows a month calendar grid whose cells are marked from diary entries in NoteDatabase, and opens
 * a day page or an all-time page when a cell or button is tapped. onCreateView reads colour, font
 * and week-start preferences, builds the weekday header and a CalendarAdapter for currentMonth,
 * and wires buttons and vertical swipes that move currentMonth by one month and then call
 * refreshView. loadNotes runs on every resume. It fills the static noteList on a worker thread and
 * hands it to the adapter as its events. The static fields appContext, adapter and noteList are
 * shared with the static helpers, so loadNotes relies on onCreateView having set appContext and
 * adapter first.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    /**
     * When assertions are disabled this is true, and refreshView then skips its check that the
     * view exists.
     */
    private static final boolean assertionsDisabled = !CalendarFragment.class.desiredAssertionStatus();
    static Context appContext;
    /**
     * Date string of the last tapped cell; empty means nothing is selected.
     */
    static String selectedDate = "";
    static List<NoteItem> calendarItems;
    static List<NoteItem> noteItems;
    static List<Note> noteList;
    public static CalendarAdapter adapter;
    int accentColor;
    Button allTimeButton;
    int darkColor;
    String fontName;
    public ArrayList<String> dayStrings;
    public Handler handler;
    int lightColor;
    LinearLayout textLayout;
    SharedPreferences prefs;
    int textColor;
    Typeface typeface;
    /**
     * currentMonth is the month on display and is moved by nextMonth and previousMonth; dayCursor
     * starts as a copy of it and is advanced one day each time updateDaysTask runs.
     */
    public GregorianCalendar currentMonth;
    public GregorianCalendar dayCursor;
    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP on the grid, compared to detect a vertical
     * swipe.
     */
    public float touchDownY;
    public float touchUpY;
    String[] weekDays;
    /**
     * Starts true and is cleared in onCreateView unless the screen size class is large; true gives
     * 15sp weekday labels, false gives 12sp.
     */
    boolean shortScreen = true;
    String weekStart;
    SharedPreferences preferences;
    /**
     * Posted to the main-thread handler once the grid is built and again after each refreshView.
     * It empties dayStrings, moves dayCursor forward a day, then gives dayStrings to the adapter
     * as its cells and redraws.
     */
    public Runnable updateDaysTask = new Runnable() {
        public final void run() {
            dayStrings.clear();
            dayCursor.add(Calendar.DAY_OF_MONTH, 1);
            CalendarAdapter calendarAdapter = adapter;
            ArrayList dayStrings = CalendarFragment.this.dayStrings;
            // Pad single-digit entries with a leading zero
            for (int i2 = 0; i2 != dayStrings.size(); i2++) {
                // A one-character entry such as "7" becomes "07"; longer entries are left as they
                // are.
                if (((String) dayStrings.get(i2)).length() == 1) {
                    dayStrings.set(i2, "0" + ((String) dayStrings.get(i2)));
                }
            }
            // The adapter now holds the same list object as dayStrings, so the next run's clear
            // also empties the adapter's cells.
            calendarAdapter.cells = dayStrings;
            CalendarFragment.adapter.notifyDataSetChanged();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        // Reloads notes on each resume so the marks follow the database; onCreateView has already
        // set the appContext and adapter that loadNotes needs.
        loadNotes();
        super.onResume();
    }

    public void onDestroy() {
        // Clears the static selection so it does not outlive this fragment.
        selectedDate = "";
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tar_nav, container, false);
        // Stored statically so the static loadNotes can open the database and read preferences.
        appContext = getActivity();
        prefs = getActivity().getSharedPreferences(getString(R.string.pref), 0);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        // Each shade is a half-and-half mix with the accent; the default #3E50B4 mixed with
        // #222222 gives rgb(48, 57, 107).
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        // -16777216 is 0xFF000000, opaque black.
        textColor = prefs.getInt("textcolor", -16777216);
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        // The font path is resolved against the app assets, and createFromAsset throws if the
        // stored name has no matching asset.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontName);
        Locale locale = Locale.getDefault();
        Locale.setDefault(locale);
        textLayout = v.findViewById(R.id.text);
        allTimeButton = v.findViewById(R.id.alltime);
        allTimeButton.setTypeface(typeface);
        textLayout.setBackgroundColor(accentColor);
        currentMonth = (GregorianCalendar) GregorianCalendar.getInstance();
        dayCursor = (GregorianCalendar) currentMonth.clone();
        dayStrings = new ArrayList();
        calendarItems = new ArrayList();
        noteItems = new ArrayList();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Besides choosing the weekday order below, this string is parsed with Integer.valueOf for
        // the adapter, so it must hold an integer.
        weekStart = preferences.getString("prefhafta", "0");
        // Week start: "1" begins on Saturday, "-1" on Monday, anything else on Sunday
        switch (weekStart) {
            default:
                weekDays = new String[]{getResources().getString(R.string.pazar), getResources().getString(R.string.pazartesi), getResources().getString(R.string.sali), getResources().getString(R.string.carsamba), getResources().getString(R.string.Persembe), getResources().getString(R.string.cuma), getResources().getString(R.string.cumartesi)};
                break;
            case "1":
                weekDays = new String[]{getResources().getString(R.string.cumartesi), getResources().getString(R.string.pazar), getResources().getString(R.string.pazartesi), getResources().getString(R.string.sali), getResources().getString(R.string.carsamba), getResources().getString(R.string.Persembe), getResources().getString(R.string.cuma)};
                break;
            case "-1":
                weekDays = new String[]{getResources().getString(R.string.pazartesi), getResources().getString(R.string.sali), getResources().getString(R.string.carsamba), getResources().getString(R.string.Persembe), getResources().getString(R.string.cuma), getResources().getString(R.string.cumartesi), getResources().getString(R.string.pazar)};
                break;
        }
        // -1 is MATCH_PARENT; with weight 1, each of the seven labels takes an equal share of the
        // row.
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(-1, -1);
        textViewParam.weight = 1.0f;
        LinearLayout daylinear = v.findViewById(R.id.daylinear);
        // Drops any views the layout already has so that only the labels added below remain.
        daylinear.removeAllViews();
        // Masking with 15 keeps the screen-size bits of screenLayout; 3 is the large size class,
        // so every other size clears shortScreen.
        if ((getResources().getConfiguration().screenLayout & 15) != 3) {
            shortScreen = false;
        }
        for (String dayName : weekDays) {
            TextView tw = new TextView(getActivity());
            tw.setTextColor(Color.WHITE);
            tw.setTypeface(typeface);
            if (shortScreen) {
                tw.setTextSize(2, 15.0f);
            } else {
                tw.setTextSize(2, 12.0f);
            }
            tw.setText(dayName);
            // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 | 1).
            tw.setGravity(81);
            tw.setLayoutParams(textViewParam);
            daylinear.addView(tw);
        }
        // Starts empty; loadNotes later replaces this static list and passes the new one to
        // adapter.events.
        noteList = new ArrayList();
        // The adapter is kept in a static field so that loadNotes's onPostExecute and
        // updateDaysTask can reach it.
        adapter = new CalendarAdapter(getActivity(), noteList, currentMonth, lightColor, darkColor, typeface, textColor, Integer.valueOf(weekStart), accentColor);
        GridView gridview = v.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        handler = new Handler();
        // Posting defers the first fill of the day cells until the current main-thread work,
        // including this method, has finished.
        handler.post(updateDaysTask);
        TextView title = v.findViewById(R.id.title);
        title.setTypeface(typeface);
        // MMMM yyyy renders the full month name followed by the four-digit year.
        title.setText(DateFormat.format("MMMM yyyy", currentMonth));
        StateListDrawable states = new StateListDrawable();
        // 16842919 is android.R.attr.state_pressed, so the light shade shows while a button is
        // pressed and the accent colour otherwise. The empty state set must come last, because the
        // first matching state wins.
        states.addState(new int[]{16842919}, new ColorDrawable(lightColor));
        states.addState(new int[0], new ColorDrawable(accentColor));
        allTimeButton.setBackgroundDrawable(states);
        allTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                openAllTime();
            }
        });
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{16842919}, new ColorDrawable(lightColor));
        sld.addState(new int[0], new ColorDrawable(accentColor));
        ImageView previous = v.findViewById(R.id.toolbar_previous);
        // The same drawable backs both previous buttons, and sldN backs both next buttons.
        previous.setBackgroundDrawable(sld);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The month must change before refreshView, which reads currentMonth for the grid
                // and title.
                previousMonth();
                refreshView();
            }
        });
        ImageView prevButton = v.findViewById(R.id.image_previous);
        prevButton.setBackgroundDrawable(sld);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                previousMonth();
                refreshView();
            }
        });
        StateListDrawable sldN = new StateListDrawable();
        sldN.addState(new int[]{16842919}, new ColorDrawable(lightColor));
        sldN.addState(new int[0], new ColorDrawable(accentColor));
        ImageView next = v.findViewById(R.id.toolbar_next);
        next.setBackgroundDrawable(sldN);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                nextMonth();
                refreshView();
            }
        });
        ImageView nextButton = v.findViewById(R.id.image_next);
        nextButton.setBackgroundDrawable(sldN);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                nextMonth();
                refreshView();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell text holds the day as its third dash-separated field; leading zeros are
                // stripped before parsing, so "07" becomes 7.
                String selectedGridDate = CalendarAdapter.dates.get(position);
                String[] separatedTime = selectedGridDate.split("-");
                String gridValueString = separatedTime[2].replaceFirst("^0*", "");
                int gridValue = Integer.parseInt(gridValueString);
                // Cells at the start or end of the grid may belong to the adjacent month
                if (gridValue > 10 && position < 8) {
                    // For example, day 30 at position 3 sits in the first row, so the grid moves
                    // back a month; day 4 at position 35 moves it forward.
                    previousMonth();
                    refreshView();
                } else if (gridValue < 7 && position > 28) {
                    nextMonth();
                    refreshView();
                }
                // Opens the page for the tapped date after any month change, then stores the date
                // statically and in the adapter so the cell is drawn as selected.
                openDay(selectedGridDate);
                selectedDate = selectedGridDate;
                CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
                adapter.selectedDate = selectedDate;
                adapter.notifyDataSetChanged();
            }
        });
        // Vertical swipe on the grid switches month
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                float finalHorizontal;
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions are ignored.
                switch (motionEvent.getAction()) {
                    case 0:
                        touchDownY = motionEvent.getY();
                        break;
                    case 1:
                        touchUpY = motionEvent.getY();
                        finalHorizontal = touchUpY;
                        // Only a vertical move of more than 250 pixels counts. A press at 900
                        // released at 500 differs by 400 and moves upward, so it goes to the
                        // previous month; a downward move goes to the next month.
                        if (Math.abs(finalHorizontal - touchDownY) > 250) {
                            if (finalHorizontal <= touchDownY) {
                                previousMonth();
                                refreshView();
                                break;
                            }
                            nextMonth();
                            refreshView();
                        }
                        break;
                }
                // Returning false leaves the event to the GridView, so its scrolling and item
                // clicks still work.
                return false;
            }
        });
        return v;
    }

    public final void nextMonth() {
        // In December, the actual maximum month, the year rolls over to January, day 1; otherwise
        // only the month field is raised and the day of the month is kept.
        if (currentMonth.get(Calendar.MONTH) == currentMonth.getActualMaximum(Calendar.MONTH)) {
            currentMonth.set(currentMonth.get(Calendar.YEAR) + 1, currentMonth.getActualMinimum(Calendar.MONTH), 1);
            return;
        } else {
            currentMonth.set(Calendar.MONTH, currentMonth.get(Calendar.MONTH) + 1);
            return;
        }
    }

    public final void previousMonth() {
        // This mirrors nextMonth: January goes to December of the previous year on day 1, and any
        // other month drops by one.
        if (currentMonth.get(Calendar.MONTH) == currentMonth.getActualMinimum(Calendar.MONTH)) {
            currentMonth.set(currentMonth.get(Calendar.YEAR) - 1, currentMonth.getActualMaximum(Calendar.MONTH), 1);
            return;
        } else {
            currentMonth.set(Calendar.MONTH, currentMonth.get(Calendar.MONTH) - 1);
            return;
        }
    }

    /**
     * The page is shown even when the drawer adapter is null. Only the switch to entry 6 is
     * skipped.
     */
    public static void openDay(String calendarDate) {
        Mannsciew.showFragment(4, calendarDate, "", 0L);
        if (All_DraerFrment.navAdapter != null) {
            All_DraerFrment.navAdapter.setSelectedGroup(6);
        }
    }

    public static void openAllTime() {
        // Like openDay, but passes 5 and empty strings instead of a date.
        Mannsciew.showFragment(5, "", "", 0L);
        if (All_DraerFrment.navAdapter != null) {
            All_DraerFrment.navAdapter.setSelectedGroup(6);
        }
    }

    public final void refreshView() {
        // This method must only be called while the fragment's view exists, because it looks up
        // the title there.
        if (assertionsDisabled || getView() != null) {
            TextView title = getView().findViewById(R.id.title);
            // loadMonth rebuilds the adapter's cells for currentMonth with the same week start as
            // the header; the grid then redraws and updateDaysTask is queued again.
            adapter.loadMonth(Integer.valueOf(weekStart));
            adapter.notifyDataSetChanged();
            handler.post(updateDaysTask);
            title.setText(DateFormat.format("MMMM yyyy", currentMonth));
            return;
        }
        throw new AssertionError();
    }

    // Averages the two colours channel by channel
    private static int blendColors(int color1, int color2) {
        // Integer division truncates and the alpha channel is dropped, so the result is opaque.
        // White with #3E50B4 gives rgb(158, 167, 217).
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);
        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);
        return Color.rgb((red1 + red2) / 2, (green1 + green2) / 2, (blue1 + blue2) / 2);
    }

    public static void loadNotes() {
        // The initializer block runs on the calling thread when the task is created,
        // doInBackground builds the list on a worker thread, and onPostExecute hands it to the
        // adapter on the main thread.
        new AsyncTask<Long, Object, Object>() {
            boolean showNotes;
            NoteDatabase database = new NoteDatabase(appContext);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            {
                // Read once when the task is created; when true, plain notes are marked alongside
                // calendar notes.
                showNotes = prefs.getBoolean("shownotes", false);
            }

            @Override
            public final void onPostExecute(Object result) {
                adapter.events = noteList;
                adapter.notifyDataSetChanged();
                if (database != null) {
                    // Closes the database opened in doInBackground once the new list has been
                    // handed to the adapter.
                    database.closeDatabase();
                }
            }

            @Override
            public final Object doInBackground(Long... objects) {
                database.openDatabase();
                // A fresh list is assigned rather than the old one cleared, so the adapter keeps
                // drawing the old list until onPostExecute swaps in the new one.
                noteList = new ArrayList();
                calendarItems = database.getAllCalendarNotes();
                List<NoteItem> items = calendarItems;
                for (NoteItem i : items) {
                    Note noteHolder = new Note();
                    // The long id is narrowed to int, so ids beyond the int range wrap.
                    noteHolder.selectedIndex = (int) i.id;
                    // Keeps the first ten characters of the stored date, or all of a shorter
                    // string.
                    noteHolder.date = i.date.substring(0, Math.min(i.date.length(), 10));
                    noteHolder.noteColor = i.noteColor;
                    noteList.add(noteHolder);
                }
                if (showNotes) {
                    noteItems = database.getAllNotes();
                    List<NoteItem> notes = noteItems;
                    for (NoteItem i : notes) {
                        Note noteHolder = new Note();
                        noteHolder.selectedIndex = (int) i.id;
                        noteHolder.date = i.date.substring(0, Math.min(i.date.length(), 10));
                        noteHolder.noteColor = i.noteColor;
                        noteList.add(noteHolder);
                    }
                }
                return null;
            }
        }.execute(new Long[0]);
    }
}
