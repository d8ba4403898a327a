/*
 * Sorts NoteItems by readFlag in descending order, so higher values come first.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.util.Comparator;

final class PinnedDescComparator implements Comparator<Object> {
    final Mainactivityy.LoadNotesTask owner;

    PinnedDescComparator(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int lPin = ((NoteItem) lhs).readFlag;
        int rPin = ((NoteItem) rhs).readFlag;
        // For example, readFlag 0 against 1 returns 1, which places the left item after the right.
        // Equal flags return 0.
        if (lPin < rPin) {
            return 1;
        }
        if (lPin == rPin) {
            return 0;
        }
        return -1;
    }
}
