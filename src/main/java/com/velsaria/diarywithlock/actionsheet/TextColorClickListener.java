/*
 * Handles taps in the text-color grid: it moves the grid's selection, reports the color as type
 * "text" when the fragment has a listener, and clears the fragment's visible flag.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.view.View;
import android.widget.AdapterView;

final class TextColorClickListener implements AdapterView.OnItemClickListener {
    final ActionSheetFragment fragment;
    final ColorGridAdapter colorGridAdapter;
    final int[] colors;

    TextColorClickListener(ActionSheetFragment fragment, ColorGridAdapter colorGridAdapter, int[] colors) {
        this.fragment = fragment;
        this.colorGridAdapter = colorGridAdapter;
        this.colors = colors;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.colorGridAdapter.setSelectedColor(this.colors[position]);
        if (this.fragment.listener != null) {
            this.fragment.listener.onColorSelected("text", this.colors[position]);
        }
        // Runs even when no listener is set, so every text pick clears the flag.
        fragment.visible = false;
    }
}
