/*
 * On click, hands the note's lockState and title, both read from the load task's owner, to
 * EmailReminder.showPasswordReminder.
 */
package com.velsaria.diarywithlock.alcreate;

import android.view.View;

import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;

final class ReminderClickListener implements View.OnClickListener {
    final All_ViewNoist.NoteLoadTask task;

    ReminderClickListener(All_ViewNoist.NoteLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        EmailReminder.showPasswordReminder(task.owner, task.owner.lockState, task.owner.noteTitle);
    }
}
