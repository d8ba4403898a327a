/*
 * Icon picker handler for the create dialog. It stores the resource id at the tapped position as
 * the fragment's selectedIcon, which the create handler requires to be non-zero, and sets that id
 * on the preview image.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class NoteFolderFragment$9 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment owner;
    final ImageView imageView;
    final int[] resIds;

    NoteFolderFragment$9(NoteFolderFragment owner, int[] resIds, ImageView imageView) {
        this.owner = owner;
        this.resIds = resIds;
        this.imageView = imageView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must be a valid index into resIds, so the grid and the array must match in
        // length and order.
        this.owner.selectedIcon = this.resIds[position];
        this.imageView.setImageResource(this.owner.selectedIcon);
    }
}
