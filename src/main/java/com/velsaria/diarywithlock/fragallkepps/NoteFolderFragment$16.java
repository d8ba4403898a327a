/*
 * Icon picker handler for the edit dialog. It stores the resource id at the tapped position as the
 * fragment's selectedIcon, which the save handler requires to be non-zero.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class NoteFolderFragment$16 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment owner;
    final Context context;
    final ImageView imageView;
    final int[] resIds;

    NoteFolderFragment$16(NoteFolderFragment owner, int[] resIds, ImageView imageView, Context context) {
        this.owner = owner;
        this.resIds = resIds;
        this.imageView = imageView;
        this.context = context;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.selectedIcon = this.resIds[position];
        // The icon is decoded into a Bitmap and set on the image, unlike the create dialog's
        // picker, which calls setImageResource.
        this.imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.owner.selectedIcon));
    }
}
