/*
 * Backs a grid of round colour swatches, one per entry in the colour list, and shows a check icon
 * on every swatch whose colour equals selectedColor. updateColors replaces both the selection and
 * the list and then redraws, so a new selection is shown without building a new adapter.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsaria.diarywithlock.R;

import java.util.List;

public final class ColorGridAdapter extends BaseAdapter {
    Context context;
    private List<Integer> colors;
    private LayoutInflater inflater;
    private int selectedColor;

    public ColorGridAdapter(Context context, List<Integer> list, int selectedColor) {
        this.context = context;
        colors = list;
        this.selectedColor = selectedColor;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return colors.size();
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final void updateColors(int selectedColor, List<Integer> list) {
        this.selectedColor = selectedColor;
        colors = list;
        notifyDataSetChanged();
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_card_color, parent, false);
            holder.cardView = view.findViewById(R.id.card_view);
            holder.checkIcon = view.findViewById(R.id.imageView1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled cells keep their earlier icon state, so the check is set to visible or gone on
        // every bind; the Integer is unboxed for the comparison.
        if (selectedColor == colors.get(position)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        Drawable unwrappedDrawable = context.getResources().getDrawable(R.drawable.oval_image);
        // SRC_ATOP paints the colour over the oval's opaque pixels only, keeping its round shape.
        unwrappedDrawable.setColorFilter(colors.get(position), PorterDuff.Mode.SRC_ATOP);
        holder.cardView.setBackgroundDrawable(unwrappedDrawable);
        return view;
    }

    public final class ViewHolder {
        ImageView checkIcon;
        View cardView;
    }
}
