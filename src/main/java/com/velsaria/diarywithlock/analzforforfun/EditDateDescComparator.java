/*
 * Sorts NoteItems by edit date, most recent first, comparing the editDate strings
 * case-insensitively.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.util.Comparator;

final class EditDateDescComparator implements Comparator<Object> {
    final Mainactivityy.LoadNotesTask owner;

    EditDateDescComparator(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Comparing rhs to lhs, rather than lhs to rhs, gives the descending order.
        return String.valueOf(((NoteItem) rhs).editDate)
                .compareToIgnoreCase(String.valueOf(((NoteItem) lhs).editDate));
    }
}
