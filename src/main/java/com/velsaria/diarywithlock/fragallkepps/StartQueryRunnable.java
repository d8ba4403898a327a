/*
 * Builds a CopyCalendarTask as an inner instance tied to the fragment. It fills the task's listId,
 * item and date from the constructor values, then executes it with no arguments. The fields must
 * be set before execute, because the task reads them when it runs.
 */
package com.velsaria.diarywithlock.fragallkepps;

final class StartQueryRunnable implements Runnable {
    final NotesFragment fragment;
    final int position;
    final String text;
    final NoteItem item;

    StartQueryRunnable(NotesFragment fragment, int position, String text, NoteItem item) {
        this.fragment = fragment;
        this.position = position;
        this.text = text;
        this.item = item;
    }

    @Override
    public final void run() {
        NotesFragment.CopyCalendarTask task = fragment.new CopyCalendarTask();
        task.listId = this.position;
        task.item = this.item;
        task.date = this.text;
        task.execute(new Void[0]);
    }
}
