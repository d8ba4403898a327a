/*
 * Color picker handler for the edit dialog. The tapped color becomes the fragment's selectedColor
 * and is painted behind the preview label with white text. It is then passed to the grid adapter's
 * updateColors together with the full color list.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class NoteFolderFragment$17 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment owner;
    final TextView textView;
    final com.velsaria.diarywithlock.mencretemore.ColorGridAdapter colorGridAdapter;
    final List colors;

    NoteFolderFragment$17(NoteFolderFragment owner, List colors, TextView textView, com.velsaria.diarywithlock.mencretemore.ColorGridAdapter colorGridAdapter) {
        this.owner = owner;
        this.colors = colors;
        this.textView = textView;
        this.colorGridAdapter = colorGridAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes colors directly, so the grid must list colors in the same order as this
        // list.
        this.owner.selectedColor = ((Integer) this.colors.get(position)).intValue();
        this.textView.setBackgroundColor(((Integer) this.colors.get(position)).intValue());
        // -1 is opaque white.
        this.textView.setTextColor(-1);
        this.colorGridAdapter.updateColors(this.owner.selectedColor, this.colors);
    }
}
