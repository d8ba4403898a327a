package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * Handles a tap in the colour grid: stores the chosen colour and previews it on the label.
 */
final class NoteFolderFragment$10 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment this$0;
    final TextView val$textView;
    final List val$colors;

    NoteFolderFragment$10(NoteFolderFragment f, List l, TextView u) {
        this.this$0 = f;
        this.val$colors = l;
        this.val$textView = u;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.selectedColor = ((Integer) this.val$colors.get(position)).intValue();
        // -1 is 0xFFFFFFFF, opaque white, so the name stays readable on the coloured background.
        this.val$textView.setTextColor(-1);
        this.val$textView.setBackgroundColor(((Integer) this.val$colors.get(position)).intValue());
    }
}
