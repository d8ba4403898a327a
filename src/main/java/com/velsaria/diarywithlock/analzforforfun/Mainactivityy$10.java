/*
 * Deferred action that starts copying a calendar note: it fills a new CopyCalendarNoteTask with
 * the captured note, text and position, then executes it.
 */
package com.velsaria.diarywithlock.analzforforfun;

import com.velsaria.diarywithlock.fragallkepps.NoteItem;

final class Mainactivityy$10 implements Runnable {
    final Mainactivityy activity;
    final int position;
    final String text;
    final NoteItem item;

    Mainactivityy$10(final Mainactivityy mainactivityy, final int position, final String text, final NoteItem item) {
        this.activity = mainactivityy;
        this.position = position;
        this.text = text;
        this.item = item;
    }

    @Override
    public final void run() {
        final Mainactivityy.CopyCalendarNoteTask copyCalendarNoteTask;
        (copyCalendarNoteTask = this.activity.new CopyCalendarNoteTask()).targetFolder = position;
        copyCalendarNoteTask.item = item;
        copyCalendarNoteTask.dateText = text;
        copyCalendarNoteTask.execute(new Void[0]);
    }
}
