package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Icon picker. The grid position indexes resIds, so both must share one order; the stored id is
 * what gets saved.
 */
final class NoteFolderFragment$9 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment this$0;
    final ImageView val$imageView;
    final int[] val$resIds;

    NoteFolderFragment$9(NoteFolderFragment f, int[] r, ImageView i) {
        this.this$0 = f;
        this.val$resIds = r;
        this.val$imageView = i;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.selectedIcon = this.val$resIds[position];
        this.val$imageView.setImageResource(this.this$0.selectedIcon);
    }
}
