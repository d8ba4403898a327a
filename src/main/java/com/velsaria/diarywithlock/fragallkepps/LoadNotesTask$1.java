/*
 * Orders notes by date string, newest first and ignoring case, by comparing the second argument to
 * the first; "yyyy-MM-dd HH:mm:ss" strings sort by time this way.
 */
package com.velsaria.diarywithlock.fragallkepps;

import java.util.Comparator;

import com.velsaria.diarywithlock.Note;

final class LoadNotesTask$1 implements Comparator {

	final NotesListFragment.LoadNotesTask task;

	@Override
	public final int compare(Object obj, Object obj1) {
		return String.valueOf(((Note) obj1).date).compareToIgnoreCase(
				String.valueOf(((Note) obj).date));
	}

	LoadNotesTask$1(NotesListFragment.LoadNotesTask task) {
		super();
		this.task = task;
	}
}
