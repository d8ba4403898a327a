/*
 * Sets the static empty-state view from the loader's result, showing the no-notes message when
 * there is no data and hiding the view otherwise. The field being static means every fragment
 * instance affects the same reference.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class EmptyStateCallback6 implements ResultCallback<Boolean> {
    private final NotesFragment.NoteListLoader loader;
    EmptyStateCallback6(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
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
