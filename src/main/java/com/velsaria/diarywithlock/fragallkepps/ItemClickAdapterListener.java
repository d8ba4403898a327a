/*
 * Forwards a row tap from the app's OnItemClickListener to showItemMenu of the fragment that ran
 * the LoadNotesTask, which opens that note's options dialog. LoadNotesTask passes it when it first
 * builds the NotesAdapter.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.OnItemClickListener;

final class ItemClickAdapterListener implements OnItemClickListener {
    final NotesListFragment.LoadNotesTask loadTask;

    ItemClickAdapterListener(NotesListFragment.LoadNotesTask loadNotesTask) {
        this.loadTask = loadNotesTask;
    }

    @Override
    public final void onItemClick(View view, int position) {
        //Show the options menu for this note
        loadTask.fragment.showItemMenu(view, position);
    }
}
