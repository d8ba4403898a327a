/*
 * Shows one grid cell per drawable resource id in the array, drawing each image on a white
 * background in the image view of the dialog_card_color layout. getView reuses recycled cells
 * through the ViewHolder tag.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsaria.diarywithlock.R;

public final class IconGridAdapter extends BaseAdapter {
    Context context;
    private int[] icons;
    private LayoutInflater inflater;

    public IconGridAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return icons.length;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_card_color, parent, false);
            holder.icon = view.findViewById(R.id.imageView1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view is made visible on every bind whatever the layout's default, and its
        // background and image are reset so that a recycled cell shows only its new icon.
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setBackgroundResource(R.color.White);
        holder.icon.setImageResource(icons[position]);
        return view;
    }

    public final class ViewHolder {
        ImageView icon;
    }
}
