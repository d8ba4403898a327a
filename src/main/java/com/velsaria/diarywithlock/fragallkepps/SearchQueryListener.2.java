package com.velsaria.diarywithlock.fragallkepps;

import android.support.v7.widget.SearchView;

import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final NotesListFragment fragment;
    final FolderAdapter adapter;

    SearchQueryListener(NotesListFragment notesListFragment, FolderAdapter adapter) {
        fragment = notesListFragment;
        this.adapter = adapter;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        adapter.filter(query);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
