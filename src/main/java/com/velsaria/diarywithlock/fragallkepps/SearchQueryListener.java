package com.velsaria.diarywithlock.fragallkepps;

import android.support.v7.widget.SearchView;

import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FolderAdapter adapter;

    SearchQueryListener(NotesFragment fragment, FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.adapter.filter(newText);
        return false;
    }
}
