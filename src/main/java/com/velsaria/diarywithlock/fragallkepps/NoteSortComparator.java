/*
 * Orders NoteItems in descending string order of date, ignoring case, because rhs is compared to
 * lhs; other object types throw ClassCastException.
 */
package com.velsaria.diarywithlock.fragallkepps;

import java.util.Comparator;

final class NoteSortComparator implements Comparator<Object> {
    private final NotesFragment.NoteListLoader loader;
    NoteSortComparator(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
    @Override
    public int compare(Object lhs, Object rhs) {
        return String.valueOf(((NoteItem)rhs).date).compareToIgnoreCase(String.valueOf(((NoteItem)lhs).date));
    }
}
