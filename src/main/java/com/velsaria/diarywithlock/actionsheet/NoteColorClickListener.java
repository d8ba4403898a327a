/*
 * Handles taps in the note-color grid: it moves the grid's selection to the tapped color and, only
 * when the fragment has a listener, gives the cancel button that color as its background, with a
 * pressed state blended halfway with white, and then reports the color as type "note".
 */
package com.velsaria.diarywithlock.actionsheet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

final class NoteColorClickListener implements AdapterView.OnItemClickListener {
    final ActionSheetFragment fragment;
    final ColorGridAdapter colorGridAdapter;
    final int[] colors;
    final Button button;

    NoteColorClickListener(ActionSheetFragment fragment, ColorGridAdapter colorGridAdapter, int[] colors, Button button) {
        this.fragment = fragment;
        this.colorGridAdapter = colorGridAdapter;
        this.colors = colors;
        this.button = button;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same array that the note grid displays, so position 3 selects and
        // reports colors[3].
        this.colorGridAdapter.setSelectedColor(this.colors[position]);
        if (this.fragment.listener != null) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ActionSheetFragment.blendColors(this.colors[position], Color.parseColor("#FFFFFF"))));
            bg.addState(new int[]{}, new ColorDrawable(this.colors[position]));
            // The button is recolored only when a listener exists, so without one the selection
            // moves but the button keeps its old color.
            this.button.setBackgroundDrawable(bg);
            this.fragment.listener.onColorSelected("note", this.colors[position]);
        }

    }
}
