/*
 * Toggles the shared static empty-state text: visible with the no-notes message when hasData is
 * false, gone when it is true. Whichever view was last stored in NotesFragment.emptyText is the
 * one changed.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class EmptyStateCallback4 implements ResultCallback<Boolean> {
    private final NotesFragment.NoteListLoader loader;
    EmptyStateCallback4(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
    @Override
    public void onResult(boolean hasData) {
        if (!hasData) {
            NotesFragment.emptyText.setVisibility(View.VISIBLE);
            NotesFragment.emptyText.setText(loader.fragment.getString(R.string.hicnot));
        } else {
            NotesFragment.emptyText.setVisibility(View.GONE);
        }
    }
}
