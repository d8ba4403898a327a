/*
 * Forwards each list item click, with its view and position, to the owning fragment's showItemMenu
 * through the loader's fragment reference.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.OnItemClickListener;

final class ItemMenuClickListener7 implements OnItemClickListener {
    private final NotesFragment.NoteListLoader loader;
    ItemMenuClickListener7(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
    @Override
    public void onItemClick(View view, int position) {
        loader.fragment.showItemMenu(view, position);
    }
}
