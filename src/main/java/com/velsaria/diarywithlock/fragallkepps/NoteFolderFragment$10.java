/*
 * Handles a tap in a color list. It stores the picked color on the fragment, where the create and
 * update handlers read it, and shows that color as the background of the given label.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class NoteFolderFragment$10 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment owner;
    final TextView textView;
    final List colors;

    NoteFolderFragment$10(NoteFolderFragment owner, List colors, TextView textView) {
        this.owner = owner;
        this.colors = colors;
        this.textView = textView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.selectedColor = ((Integer) this.colors.get(position)).intValue();
        // -1 is the ARGB value of opaque white (0xFFFFFFFF).
        this.textView.setTextColor(-1);
        this.textView.setBackgroundColor(((Integer) this.colors.get(position)).intValue());
    }
}
