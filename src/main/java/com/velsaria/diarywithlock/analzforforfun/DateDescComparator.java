/*
 * Orders NoteItems by date, newest first, by comparing the date strings case-insensitively with
 * the operands swapped.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.util.Comparator;

final class DateDescComparator implements Comparator<Object> {
    final Mainactivityy.LoadNotesTask owner;

    DateDescComparator(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Comparing rhs to lhs gives descending order. String order matches time order only when
        // every date uses the same fixed-width format.
        return String.valueOf(((NoteItem) rhs).date)
                .compareToIgnoreCase(String.valueOf(((NoteItem) lhs).date));
    }
}
