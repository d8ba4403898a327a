/*
 * Shows the fragment's static empty-state text with the no-notes message when the loader reports
 * no data, and hides it otherwise. Because emptyText is static, this touches whichever view that
 * field currently holds.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class EmptyStateCallback2 implements ResultCallback<Boolean> {
    private final NotesFragment.NoteListLoader loader;
    EmptyStateCallback2(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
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
