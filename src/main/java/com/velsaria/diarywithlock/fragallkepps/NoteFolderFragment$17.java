package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * Colour picker that also marks the choice in the grid adapter, so the highlight follows the
 * stored selectedColor.
 */
final class NoteFolderFragment$17 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment this$0;
    final TextView val$textView;
    final com.velsaria.diarywithlock.mencretemore.ColorGridAdapter val$colorGridAdapter;
    final List val$colors;

    NoteFolderFragment$17(NoteFolderFragment f, List l, TextView u, com.velsaria.diarywithlock.mencretemore.ColorGridAdapter c) {
        this.this$0 = f;
        this.val$colors = l;
        this.val$textView = u;
        this.val$colorGridAdapter = c;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.selectedColor = ((Integer) this.val$colors.get(position)).intValue();
        // colors holds boxed ARGB ints. The same value is used for the saved colour and for the
        // preview.
        this.val$textView.setBackgroundColor(((Integer) this.val$colors.get(position)).intValue());
        // -1 gives opaque white text.
        this.val$textView.setTextColor(-1);
        this.val$colorGridAdapter.updateColors(this.this$0.selectedColor, this.val$colors);
    }
}
