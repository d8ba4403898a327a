/*
 * Reacts to the loader's data check: no data shows the static emptyText with the no-notes message,
 * any data hides it. Since the field is static, the view it points to is shared across fragment
 * instances.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

final class EmptyStateCallback5 implements ResultCallback<Boolean> {
    private final NotesFragment.NoteListLoader loader;
    EmptyStateCallback5(final NotesFragment.NoteListLoader loader) { this.loader = loader; }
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
