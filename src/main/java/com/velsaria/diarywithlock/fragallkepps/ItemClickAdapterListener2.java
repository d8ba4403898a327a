/*
 * Forwards a row tap to showItemMenu, exactly as ItemClickAdapterListener does. LoadNotesTask uses
 * this one when adapterReady is set but no NotesAdapter exists yet.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.OnItemClickListener;

final class ItemClickAdapterListener2 implements OnItemClickListener {
    final NotesListFragment.LoadNotesTask loadTask;

    ItemClickAdapterListener2(NotesListFragment.LoadNotesTask loadNotesTask) {
        this.loadTask = loadNotesTask;
    }

    @Override
    public final void onItemClick(View view, int position) {
        //Show the options menu for this note
        loadTask.fragment.showItemMenu(view, position);
    }
}
