/*
 * When the loader reports no data, makes the static empty-state view visible with the no-notes
 * string; with data it hides the view. As a static field, emptyText is shared by every fragment
 * instance.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class EmptyStateCallback3 implements ResultCallback<Boolean> {
    private final NotesFragment.NoteListLoader loader;
    EmptyStateCallback3(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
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
