/*
 * Screen for setting or clearing a reminder on one record, either a note or a calendar entry,
 * chosen by the "bolum" extra ("notlar" or "calender"). onCreate reads the theme prefs and extras,
 * offers to cancel a stored alarm that is still ahead, then wires five buttons and a list of
 * preset offsets. The preset list, the two picker listeners and the reset button all write the
 * shared calendar field and the date and time button labels. Save writes the formatted time
 * through NoteDatabase and schedules the alarm once that write succeeds; for row id 0 or -1 it
 * hands the chosen millis back to the caller instead.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlAct extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences prefs;
    Button dateButton;
    Button timeButton;
    Button resetButton;
    Button cancelButton;
    Button saveButton;
    ListView listView;
    LinearLayout layout;
    String[] alarmLabels = null;
    int accentColor;
    int textColor;
    int darkColor;
    int highlightColor;
    String fontPath;
    Typeface typeface;
    /**
     * Index of the highlighted preset, or -1 for none. The list redraw reads it, and reset and
     * both picker listeners set it back to -1.
     */
    public int selectedPosition = -1;
    ArrayAdapter<String> adapter;
    /**
     * Record id from the "rowID" extra; 0 or -1 makes save return the time to the caller instead
     * of storing it.
     */
    public long rowId;
    String section;
    AlertDialog dialog;
    /**
     * The record's existing alarm as "yyyy-MM-dd HH:mm:ss", or null or empty when it has none.
     */
    String alarmStr;
    SimpleDateFormat dateFormat;
    String dateString;
    String timeString;
    String formattedDateTime = "";
    /**
     * Millisecond offsets indexed by the same list position as alarmLabels.
     */
    int[] alarmOffsets = null;
    /**
     * The alarm time being chosen. refreshDateTime replaces it with now, the preset list and the
     * two picker listeners edit it in place, and save reads it.
     */
    public Calendar calendar;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ala_acti);
        prefs = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        // Two shades mixed from the accent: halfway toward a dark gray for button backgrounds and
        // the status bar, and halfway toward white for the selected list row.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        highlightColor =
                blendColors(accentColor,
                        Color.parseColor("#FFFFFF"));
        fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        alarmLabels = getResources().getStringArray(R.array.alarm_list);
        // Position 0 adds 300000 ms, five minutes, to the current time.
        alarmOffsets =
                new int[]{300000, 600000, 900000, 1200000, 1500000, 1800000, 2700000,
                        3600000, 7200000, 10800000, 21600000, 43200000, 86400000};
        // getExtras is used directly, so the starting intent must carry extras; getLong gives 0
        // when "rowID" is absent. section must be set whenever alarmStr is non-empty, because
        // equals is called on it below.
        Bundle data = getIntent().getExtras();
        rowId = data.getLong("rowID");
        section = data.getString("bolum");
        alarmStr = data.getString("alarmstr");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        if (alarmStr != null && !alarmStr.equals("")) {
            if (section.equals("notlar")) {
                try {
                    // Now is formatted and parsed back, so it loses its milliseconds and is
                    // compared at the same one-second resolution as the stored string.
                    String dateNowString = dateFormat.format(new Date());
                    Date dateNow = dateFormat.parse(dateNowString);
                    Date datePicker = dateFormat.parse(alarmStr);
                    // Offer to cancel an alarm that is still pending
                    if (dateNow.getTime() < datePicker.getTime()) {
                        // The dialog cannot be dismissed by tapping outside, so the user has to
                        // pick a button. When the stored alarm is already past, no dialog appears
                        // and the screen opens as usual.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.yenizamanlayici));
                        builder.setCancelable(false);

                        // Set up the buttons
                        builder.setPositiveButton(getResources().getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancels the scheduled alarm first and then clears the stored
                                // alarm to an empty string; the database is closed in both
                                // callback outcomes.
                                AlarmScheduler alarmSchedule = new AlarmScheduler(AlAct.this);
                                alarmSchedule.cancelAlarm(rowId);

                                final NoteDatabase db = new NoteDatabase(AlAct.this);
                                db.openDatabase();
                                db.setNoteAlarm(rowId, "", new TextCallback<String>() {

                                    @Override
                                    public void onSuccess(String result) {

                                        db.closeDatabase();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {

                                        db.closeDatabase();
                                    }
                                });

                                // Goes through the field, which holds the dialog created below;
                                // the screen stays open so a new time can be chosen.
                                AlAct.this.dialog.dismiss();
                            }

                        });

                        builder.setNegativeButton(getResources().getString(R.string.cik), new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves the screen and keeps the existing alarm.
                                AlAct.this.dialog.dismiss();

                                finish();
                                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                            }
                        });
                        // Must be stored in the field before the buttons are clicked, since both
                        // button handlers dismiss through it.
                        dialog = builder.create();
                        dialog.show();
                    }
                } catch (ParseException ex) {

                    ex.printStackTrace();
                }
            } else if (section.equals("calender")) {
                try {
                    String dateNowString = dateFormat.format(new Date());
                    Date dateNow = dateFormat.parse(dateNowString);
                    Date datePicker = dateFormat.parse(alarmStr);

                    // Same flow as the note branch, but with CalendarAlarmScheduler and
                    // setCalendarAlarm.
                    if (dateNow.getTime() < datePicker.getTime()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setMessage(getString(R.string.yenizamanlayici));
                        builder.setCancelable(false);

                        // Set up the buttons
                        builder.setPositiveButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CalendarAlarmScheduler alarmSchedule = new CalendarAlarmScheduler(AlAct.this);
                                alarmSchedule.cancelAlarm(rowId);

                                final NoteDatabase db = new NoteDatabase(AlAct.this);
                                db.openDatabase();
                                db.setCalendarAlarm(rowId, "", new TextCallback<String>() {

                                    @Override
                                    public void onSuccess(String result) {

                                        db.closeDatabase();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {

                                        db.closeDatabase();
                                    }
                                });

                                AlAct.this.dialog.dismiss();
                            }

                        });

                        builder.setNegativeButton(getString(R.string.vazgec), new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                AlAct.this.dialog.dismiss();

                                finish();
                                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                            }
                        });
                        dialog = builder.create();
                        dialog.show();

                    }
                } catch (ParseException ex) {

                    ex.printStackTrace();
                }
            }


        }
        layout = (LinearLayout) findViewById(R.id.alarmactivitylayout);
        listView = (ListView) findViewById(R.id.listView1);
        dateButton = (Button) findViewById(R.id.button1);
        timeButton = (Button) findViewById(R.id.button2);
        resetButton = (Button) findViewById(R.id.button3);
        cancelButton = (Button) findViewById(R.id.button4);
        saveButton = (Button) findViewById(R.id.button5);
        dateButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Accent while pressed, darkColor otherwise. The empty state set matches every state, so
        // it has to be added after the pressed entry for the pressed color to win.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(accentColor));
        states.addState(new int[]{},
                new ColorDrawable(darkColor));

        dateButton.setBackgroundDrawable(states);

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(accentColor));
        states2.addState(new int[]{},
                new ColorDrawable(darkColor));
        timeButton.setBackgroundDrawable(states2);

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(accentColor));
        states3.addState(new int[]{},
                new ColorDrawable(darkColor));
        resetButton.setBackgroundDrawable(states3);

        StateListDrawable states4 = new StateListDrawable();
        states4.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(accentColor));
        states4.addState(new int[]{},
                new ColorDrawable(darkColor));
        cancelButton.setBackgroundDrawable(states4);

        StateListDrawable states5 = new StateListDrawable();
        states5.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(accentColor));
        states5.addState(new int[]{},
                new ColorDrawable(darkColor));
        saveButton.setBackgroundDrawable(states5);

        dateButton.setTypeface(typeface);
        timeButton.setTypeface(typeface);
        resetButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        // Status and navigation bar colors can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);
        }

        // Sets calendar to now and labels the buttons. It has to run after the buttons are found,
        // and before any click, because the pickers and save read calendar.
        refreshDateTime();

        adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alarmLabels) {
                    public View getView(int position, View currentView, ViewGroup parent) {
                        TextView editor = (TextView) super.getView(position, currentView, parent);

                        editor.setTypeface(typeface);

                        // Highlights only the preset chosen last; every other row is reset to the
                        // card background, because rows are recycled.
                        if (selectedPosition != -1 && selectedPosition == position) {
                            editor.setBackgroundColor(highlightColor);
                        } else {
                            editor.setBackgroundResource(R.drawable.card);
                        }
                        editor.setTextColor(textColor);

                        editor.setText(alarmLabels[position]);

                        return editor;
                    }
                };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Each pick starts again from the current time, so presets do not add up:
                        // choosing position 0 twice still gives now plus 300000 ms.
                        selectedPosition = position;
                        adapter.notifyDataSetChanged();
                        refreshDateTime();
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + alarmOffsets[position]);
                        Calendar cal = calendar;
                        // Day
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        // Month
                        int month = cal.get(Calendar.MONTH) + 1;
                        int year = cal.get(Calendar.YEAR);
                        // Minute
                        int minute = cal.get(Calendar.MINUTE);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        String da = String.valueOf(day);
                        String mo = String.valueOf(month);
                        String ye = String.valueOf(year);
                        String mi = String.valueOf(minute);
                        String ho = String.valueOf(hour);

                        // Pads one-digit fields with a leading zero, so day 3 shows as "03" and
                        // 7:05 as "07:05".
                        if (da.length() == 1)
                            da =
                                    "0".concat(String.valueOf(da));
                        if (mo.length() == 1)
                            mo =
                                    "0".concat(String.valueOf(mo));
                        if (mi.length() == 1)
                            mi =
                                    "0".concat(String.valueOf(mi));
                        if (ho.length() == 1)
                            ho =
                                    "0".concat(String.valueOf(ho));
                        // The labels are day-month-year, while the value saved to the database
                        // uses yyyy-MM-dd HH:mm:ss.
                        dateString = da + "-" + mo + "-" + ye;
                        timeString = ho + ":" + mi;
                        dateButton.setText(dateString);
                        timeButton.setText(timeString);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        final NoteDatabase db;
        switch (v.getId()) {
            case R.id.button1:
                // Dialog ids 0 and 1 are built in onCreateDialog; showDialog creates each one
                // there on first use and reuses it after that.
                showDialog(0);
                break;
            case R.id.button2:
                showDialog(1);
                break;
            case R.id.button3:
                // Sets calendar and both labels back to now and clears the preset highlight.
                refreshDateTime();
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
                break;
            case R.id.button4:
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                break;
            case R.id.button5:
                // Row id 0 or -1 means there is no stored record: the chosen time goes back in the
                // "Calendar" extra with RESULT_CANCELED, and nothing is written or scheduled.
                if (rowId == 0 || rowId == -1) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Calendar", calendar.getTimeInMillis());
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                } else if (section.equals("calender")) {
                    // Uses the same pattern as the stored value, so the saved string can be parsed
                    // again when the screen next opens.
                    SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formattedDateTime = converter.format(calendar.getTime());
                    try {
                        String dateNowString = converter.format(new Date());
                        Date dateNow = converter.parse(dateNowString);
                        Date datePicker = converter.parse(formattedDateTime);
                        // Saves only a time strictly after the current second; otherwise it shows
                        // a toast and the screen stays open for another choice.
                        if (dateNow.getTime() < datePicker.getTime()) {
                            db = new NoteDatabase(AlAct.this);
                            db.openDatabase();
                            // The alarm is scheduled only in onSuccess, after the row is updated,
                            // so a failed write schedules nothing. calendar is read when the
                            // callback runs.
                            db.setCalendarAlarm(rowId, formattedDateTime, new TextCallback<String>() {

                                @Override
                                public void onSuccess(String result) {

                                    db.closeDatabase();
                                    CalendarAlarmScheduler alarmSchedule = new CalendarAlarmScheduler(AlAct.this);
                                    alarmSchedule.setAlarm(rowId, calendar);
                                }

                                @Override
                                public void onFailure(String errorMessage) {

                                    db.closeDatabase();
                                }
                            });

                            // The screen is closed as soon as the write has been started, without
                            // waiting for its callback.
                            finish();
                            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                        } else {
                            Toast toast =
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.dahaerken),
                                            Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (ParseException ex) {

                        ex.printStackTrace();
                    }
                } else if (section.equals("notlar")) {
                    SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formattedDateTime = converter.format(calendar.getTime());
                    try {
                        String dateNowString = converter.format(new Date());
                        Date dateNow = converter.parse(dateNowString);
                        Date datePicker = converter.parse(formattedDateTime);
                        if (dateNow.getTime() < datePicker.getTime()) {

                            // Note records mirror the calendar branch, but with setNoteAlarm and
                            // AlarmScheduler.
                            db = new NoteDatabase(this);
                            db.openDatabase();
                            db.setNoteAlarm(rowId, formattedDateTime, new TextCallback<String>() {

                                @Override
                                public void onSuccess(String result) {

                                    db.closeDatabase();
                                    AlarmScheduler alarmSchedule = new AlarmScheduler(AlAct.this);
                                    alarmSchedule.setAlarm(rowId, calendar);
                                }

                                @Override
                                public void onFailure(String errorMessage) {

                                    db.closeDatabase();
                                }
                            });

                            finish();
                            overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                        } else {
                            Toast toast =
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.dahaerken),
                                            Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the pickers from calendar's current fields, and their listeners write the choice back
     * into calendar. The month is passed through zero-based, which is how both Calendar and
     * DatePickerDialog count it.
     */
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                DatePickerDialog startDateDialog =
                        new DatePickerDialog(
                                this,
                                new DateSetListener(this),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                return startDateDialog;
            case 1:
                // The final argument true selects the 24-hour view, matching the HH:mm label.
                TimePickerDialog startTimeDialog =
                        new TimePickerDialog(
                                this,
                                new TimeSetListener(this),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                true);
                return startTimeDialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Resets calendar to the current moment and writes the zero-padded date and time labels; the
     * hour uses HOUR_OF_DAY, so 7 pm shows as "19".
     */
    public final void refreshDateTime() {
        calendar = Calendar.getInstance();
        // Day
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // Minute
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String da = String.valueOf(day);
        String mo = String.valueOf(month);
        String ye = String.valueOf(year);
        String mi = String.valueOf(minute);
        String ho = String.valueOf(hour);
        // If a field only has one digit, we add zero in front to complete two digits.
        if (da.length() == 1)
            da =
                    "0".concat(String.valueOf(da));
        if (mo.length() == 1)
            mo =
                    "0".concat(String.valueOf(mo));
        if (mi.length() == 1)
            mi =
                    "0".concat(String.valueOf(mi));
        if (ho.length() == 1)
            ho =
                    "0".concat(String.valueOf(ho));
        dateString = da + "-" + mo + "-" + ye;
        timeString = ho + ":" + mi;
        dateButton.setText(dateString);
        timeButton.setText(timeString);
    }

    @Override
    public void onBackPressed() {

        finish();
        // Back leaves with the same slide animation as the cancel button.
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Averages each RGB channel using integer division and drops alpha; (200, 100, 0) mixed with
     * (34, 34, 34) gives (117, 67, 17).
     */
    private static int blendColors(int color1, int color2) {
        final int redPart = Color.red(color1) + Color.red(color2);
        final int greenPart = Color.green(color1) + Color.green(color2);
        final int bluePart = Color.blue(color1) + Color.blue(color2);
        return Color.rgb(redPart / 2, greenPart / 2, bluePart / 2);
    }

}
