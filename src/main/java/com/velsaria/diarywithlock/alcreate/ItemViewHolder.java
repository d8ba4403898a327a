/*
 * Caches a RecyclerView row's name text and image, found once when the holder is built so binding
 * code reads the fields directly.
 */
package com.velsaria.diarywithlock.alcreate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView itemName;
    ImageView imageView;

    private ItemViewHolder(final View view, final TextView name, final ImageView imageView) {
        super(view);
        this.itemName = name;
        this.imageView = imageView;
    }

    /**
     * Takes the row view itself, which becomes the holder's root; a missing id leaves that field
     * null.
     */
    static ItemViewHolder create(View parent) {
        TextView name = (TextView)parent.findViewById(R.id.item_name);
        ImageView imageView = (ImageView)parent.findViewById(R.id.imageView2);
        return new ItemViewHolder(parent, name, imageView);
    }
}
