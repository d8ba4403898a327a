package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Icon picker. The grid position indexes resIds, so the grid must list icons in the same order as
 * the array.
 */
final class NoteFolderFragment$16 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment this$0;
    final Context val$context;
    final ImageView val$imageView;
    final int[] val$resIds;

    NoteFolderFragment$16(NoteFolderFragment f, int[] r, ImageView i, Context c) {
        this.this$0 = f;
        this.val$resIds = r;
        this.val$imageView = i;
        this.val$context = c;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.this$0.selectedIcon = this.val$resIds[position];
        // decodeResource returns null for resources it cannot decode as a bitmap, such as vector
        // drawables.
        this.val$imageView.setImageBitmap(BitmapFactory.decodeResource(this.val$context.getResources(), this.this$0.selectedIcon));
    }
}
