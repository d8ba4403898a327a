/*
 * Forwards an item click to the owning fragment's showItemMenu, passing the clicked view and its
 * list position unchanged, so that method opens the row's menu.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.OnItemClickListener;

final class LoadNotesTask$4 implements OnItemClickListener {

	final NotesListFragment.LoadNotesTask task;

	@Override
	public final void onItemClick(View view, int position) {
		task.fragment.showItemMenu(view, position);
	}

	LoadNotesTask$4(NotesListFragment.LoadNotesTask task) {
		super();
		this.task = task;

	}
}
