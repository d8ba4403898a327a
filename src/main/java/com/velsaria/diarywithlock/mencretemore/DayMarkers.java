package com.velsaria.diarywithlock.mencretemore;

import java.util.ArrayList;

/**
 * Holds one day's note count and dot colours, as filled in by CalendarAdapter.
 */
final class DayMarkers {
	int count; // number of notes on the day
	int flags;
	String date;
	String label;
	ArrayList<Integer> colors; // array of colours to assign to the indicator dots
}
