/*
 * Feeds a GridView of round color swatches, one per entry in a list of colors stored as decimal
 * integer strings, and marks the swatch whose value equals the selected color with a check icon.
 * Rows are recycled through a holder kept in the view tag, and each bind tints a newly fetched
 * oval drawable with the entry's color.
 */
package com.velsaria.diarywithlock.widgecretemore;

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
    private LayoutInflater inflater;
    /**
     * Each entry must parse with Integer.valueOf, for example "-16777216" for opaque black; a
     * non-numeric entry throws NumberFormatException while binding.
     */
    public List<String> colors;
    public int selectedColor;

    public ColorGridAdapter(Context context, List<String> colors, int selectedColor) {
        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ColorViewHolder colorViewHolder;
        // A null view means there is no row to recycle, so the layout is inflated and its two
        // children are looked up once and cached in the tag.
        if (view == null) {
            colorViewHolder = new ColorViewHolder();
            view = inflater.inflate(R.layout.dialog_card_color, viewgroup, false);
            colorViewHolder.card = view.findViewById(R.id.card_view);
            colorViewHolder.check = (ImageView) view.findViewById(R.id.imageView1);
            view.setTag(colorViewHolder);
        } else {
            colorViewHolder = (ColorViewHolder) view.getTag();
        }
        if (selectedColor == Integer.valueOf(colors.get(i))) {
            colorViewHolder.check.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.check.setVisibility(View.GONE);
        }

        Drawable d = context.getResources().getDrawable(R.drawable.oval_image);
        d.setColorFilter(Integer.valueOf(colors.get(i)), PorterDuff.Mode.SRC_ATOP);

        colorViewHolder.card.setBackgroundDrawable(d);

        return view;
    }

    @Override
    public final int getCount() {
        return colors.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    public final class ColorViewHolder {

        View card;
        ImageView check;

    }

}
