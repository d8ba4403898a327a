/*
 * Search box listener that filters the folder adapter on every text change. Both methods return
 * false, so the SearchView keeps its default handling, and a submit triggers no extra filtering.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.support.v7.widget.SearchView;

import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

final class NoteFolderFragment$3 implements SearchView.OnQueryTextListener {
    final NoteFolderFragment fragment;
    final FolderAdapter adapter;
    NoteFolderFragment$3(NoteFolderFragment noteFolderFragment, FolderAdapter adapter) {
        this.fragment = noteFolderFragment;
        this.adapter = adapter;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        adapter.filter(text);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String arg1) {
        return false;
    }
}
