/*
 * Filters a FolderAdapter as the user types in a SearchView. Each text change passes the new text
 * to filter, and submitting does nothing extra. Both methods return false, so the SearchView keeps
 * its default handling.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;

import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final Fragment fragment;
    final FolderAdapter adapter;

    SearchQueryListener(Fragment fragment, FolderAdapter adapter) {
        this.fragment = fragment;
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
