/*
 * Search listener that filters the folder adapter as the query text changes; submitting adds
 * nothing of its own.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.support.v7.widget.SearchView;

import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

final class Mainactivityy$13 implements SearchView.OnQueryTextListener {
    final Mainactivityy activity;
    final FolderAdapter folderAdapter;

    Mainactivityy$13(final Mainactivityy activity, FolderAdapter folderAdapter) {
        this.activity = activity;
        this.folderAdapter = folderAdapter;
    }

    @Override
    public final boolean onQueryTextChange(final String s) {
        // Filtering runs on every change, including an empty string when the field is cleared;
        // returning false leaves the SearchView's default handling in place.
        this.folderAdapter.filter(s);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(final String s) {
        return false;
    }
}
