/*
 * Sorts NoteItems alphabetically by title, ascending and ignoring case.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.util.Comparator;

final class TitleAscComparator implements Comparator<Object> {
    final Mainactivityy.LoadNotesTask owner;

    TitleAscComparator(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // A null title compares as the text "null". Because case is ignored, "apple" sorts before
        // "Banana".
        return String.valueOf(((NoteItem) lhs).title)
                .compareToIgnoreCase(String.valueOf(((NoteItem) rhs).title));
    }
}
