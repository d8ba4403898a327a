/*
 * Supplies a month grid of day cells to a grid view. loadMonth fills the shared static dates list
 * with yyyy-MM-dd strings, starting in the previous month. getView turns each string into a cell:
 * it shows the day number, greys days outside the month, colours the reference day and the
 * selected date, and draws up to eight dots for that day's notes. Note counting goes through
 * getAnEventOnThisDay, which scans the note list given to the constructor and returns a DayMarkers
 * with the count and dot colours. The constructor must run before getView, because it moves the
 * month to its first day and builds the list.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Note;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

final class CalendarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Static, so every instance shares one list; constructing an adapter or calling loadMonth on
	 * any instance replaces what all of them show.
	 */
	public static List<String> dates;
	private Calendar month;
	ArrayList<String> cells;
	List<Note> events = null;
	/**
	 * Weekday of the month's first day (1 for Sunday through 7) plus the caller's dayOffset; the
	 * 1st lands at position firstDayOffset - 1.
	 */
	private int firstDayOffset;
	/**
	 * Empty means no selection; getView compares it against each cell's yyyy-MM-dd string.
	 */
	String selectedDate = "";
	private GregorianCalendar prevMonth;
	private int highlightColor, todayColor;
	private int textColor, badgeColor;
	private Typeface typeface;
	private String todayString;
	private DateFormat dateFormat;

	// constructor
	CalendarAdapter(Context context, List<Note> eventList, GregorianCalendar monthCalendar, int eventColor, int today, Typeface font, int color, int dayOffset, int colorNoteCount) {
		dates = new ArrayList<>();
		Locale.setDefault(Locale.getDefault());
		month = monthCalendar;
		// Cloned before month is moved to day 1, so todayString keeps the passed calendar's own
		// day.
		GregorianCalendar calendar = (GregorianCalendar) monthCalendar.clone();
		this.context = context;
		// month is the caller's calendar itself, not a copy, so this also moves the caller's
		// object to the first of the month.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);

		this.events = eventList;
		cells = new ArrayList<>();

		// set colors etc
		this.highlightColor = eventColor;
		this.todayColor = today;
		this.typeface = font;
		this.textColor = color;
		this.badgeColor = colorNoteCount;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		this.todayString = dateFormat.format(calendar.getTime());

		loadMonth(dayOffset);
	}

	public final int getCount() {
		return dates.size();
	}

	public final Object getItem(int position) {
		return dates.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public final View getView(int position, View view, ViewGroup parent) {

		View row = view;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.caleser_item, null);
		}
		TextView itemDay = (TextView) row.findViewById(R.id.date);
		TextView itemCount = (TextView) row.findViewById(R.id.text_ust);
		itemDay.setTypeface(typeface);
		itemCount.setTypeface(typeface);
		FrameLayout itemLayout = (FrameLayout) row.findViewById(R.id.itemlayout);
		GridLayout itemGrid = (GridLayout) row.findViewById(R.id.gridlayout);

		// get day number
		String dayNumber = dates.get(position);
		// Strings come from loadMonth as yyyy-MM-dd, so part 2 is the day; leading zeros are
		// stripped, e.g. "07" becomes "7".
		String[] separatedTime = dayNumber.split("-");
		// taking last part of date from dates list i.e. corresponding day
		dayNumber = separatedTime[2].replaceFirst("^0*","");
		int y = Integer.parseInt(dayNumber);

		// set other months' dates colour
		if ((y > 1 && position < firstDayOffset) || (y < 12 && position > 28) ) {
			itemDay.setTextColor(Color.GRAY);
			itemDay.setClickable(false);
			itemDay.setFocusable(false);
		} else {
			itemDay.setTextColor(textColor);
		}

		itemDay.setText(dayNumber);

		// highlight todays date
		if (dates.get(position).equals(todayString)) {
			// Today's check comes first, so a selected date that is also the reference day keeps
			// todayColor.
			itemDay.setTextColor(Color.WHITE);
			itemLayout.setBackgroundColor(todayColor);
		} else if (!selectedDate.isEmpty() && selectedDate.equals(dates.get(position))) {
			itemLayout.setBackgroundColor(highlightColor);
		} else {
			itemLayout.setBackgroundColor(Color.WHITE);
		}

		String dayNum = dates.get(position); // date string of the day
		DayMarkers dayMarkers = getAnEventOnThisDay(dayNum); // get day markers
		int count = dayMarkers.count; // get the number of notes for the day
		ArrayList<Integer> colors = dayMarkers.colors; // get the array of colours for the day
		// Above eight notes the dots cannot all fit, so the exact count is shown in a tinted badge
		// instead.
		if (count > 8) {
			@SuppressWarnings("deprecation")
			Drawable dialogIcon = context.getResources().getDrawable(R.drawable.oval_image);
			dialogIcon.setColorFilter(badgeColor, PorterDuff.Mode.SRC_ATOP);
			itemCount.setVisibility(View.VISIBLE);
			itemCount.setBackgroundDrawable(dialogIcon);
			itemCount.setTextColor(Color.WHITE);
			itemCount.setText(String.valueOf(count));
		} else {
			itemCount.setVisibility(View.GONE);
		}

		// Recycled rows still hold the previous cell's dots, so they are removed before the new
		// ones are added.
		itemGrid.removeAllViews();
		itemGrid.setColumnCount(4);
		itemGrid.setRowCount(2);
		// set days event indicator colours in our gridview
		int n = 0;
		int m = 0;
		int l = 0;
		int gridRow = 0;

		if (count > 8) {
			l = 8;
		} else {
			l = count;
		}
		// Fills a 4-column by 2-row grid left to right; e.g. count 6 puts dots in columns 0 to 3
		// of row 0 and columns 0 to 1 of row 1.
		while (n < l) {
			// check if GridLayout Column is filled
			if (m == 4) {
				// increase row
				gridRow++;
				// reset Column
				m = 0;
			}

			// add image
			ImageView item =  new ImageView(context);


			// A colour of 0 marks a note without its own colour, which gets the untinted dot.
			if (colors.get(n) != 0) {
				@SuppressWarnings("deprecation")
				Drawable dialogIcon = context.getResources().getDrawable(R.drawable.dot_red);
				dialogIcon.setColorFilter(colors.get(n), PorterDuff.Mode.SRC_ATOP);
				item.setImageDrawable(dialogIcon);
			} else {
				item.setImageResource(R.drawable.dot_red);
			}
			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			param.height = (int) context.getResources().getDimension(R.dimen.besdip);
			param.width = (int) context.getResources().getDimension(R.dimen.besdip);
			param.rightMargin = (int) context.getResources().getDimension(R.dimen.ikidip);
			param.topMargin = (int) context.getResources().getDimension(R.dimen.ikidip);
			param.bottomMargin = (int) context.getResources().getDimension(R.dimen.ikidip);

			param.setGravity(Gravity.CENTER);
			param.columnSpec = GridLayout.spec(m);
			param.rowSpec = GridLayout.spec(gridRow);

			item.setLayoutParams (param);
			itemGrid.addView(item);

			m++;
			n++;
		}
		return row;
	}

	public final void loadMonth(int dayOffset) {

		cells.clear();
		dates.clear();
		Locale.setDefault(Locale.getDefault());
		prevMonth = (GregorianCalendar) month.clone();
		// e.g. a month starting on Wednesday (4) with dayOffset 0 gives 4 and three leading cells;
		// dayOffset -1 gives 3 and two leading cells.
		firstDayOffset = (month.get(Calendar.DAY_OF_WEEK) + dayOffset);
		// Whole weeks only: a month spanning five calendar weeks yields 35 cells.
		int rows = month.getActualMaximum(Calendar.WEEK_OF_MONTH) * 7;
		// January needs the year rolled back to reach December; other months just step back one,
		// which stays valid because month sits on day 1.
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
			prevMonth.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
		} else {

			prevMonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
		}
		// e.g. a 30-day previous month with firstDayOffset 4 gives 27, and the start is set to day
		// 28, so the grid begins 28, 29, 30, then the 1st.
		int day = (prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - (firstDayOffset - 1));
		String.valueOf(dayOffset);
		GregorianCalendar cal = (GregorianCalendar) prevMonth.clone();
		cal.set(Calendar.DAY_OF_MONTH, day+1);
		String prevmonth;

		int x = 0;
		// Each pass stores one date and steps cal a day ahead, running past the month's end into
		// the next month until the grid is full.
		while (x < rows) {
			// add date and increment
			prevmonth = dateFormat.format(cal.getTime());
			cal.add(Calendar.DATE, 1);
			CalendarAdapter.dates.add(prevmonth);
			x++;
		}
	}

	// get number of notes on the day and their colours
	private DayMarkers getAnEventOnThisDay(String dateStr) {
		DayMarkers nm = new DayMarkers();
		ArrayList<Integer> colors = new ArrayList<>();
		int count = 0;
		// With no list the result keeps count 0 and null colours; getView then draws no dots, so
		// the null list is never read.
		if (events != null) {
			for (int j = 0; j < events.size(); j++) {
				if (events.get(j).date == null) continue;
				// Substring match, so a note date with more text around the yyyy-MM-dd part still
				// counts for that day.
				if (events.get(j).date.contains(dateStr)) {
					count += 1;
					if (events.get(j).noteColor != 0) {
						// Inserting at index 0 leaves the colours in reverse order of the notes.
						colors.add(0, events.get(j).noteColor);
					} else {
						colors.add(0, 0);
					}
				}
			}
			nm.count = count;
			nm.colors =  colors;
		}
		return nm;
	}
}
