/*
 * Renders a list of colour strings as round swatches in a grid and marks the one equal to the
 * selected colour with a check icon. Each string is parsed as an int colour, used both for the
 * comparison and to tint a shared oval drawable. Views are recycled through a holder stored in the
 * view's tag, and each newly inflated cell plays a zoom-in animation whose length grows with its
 * position.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Every entry in colors must parse with Integer.parseInt, or getView throws NumberFormatException.
 */
final class ColorGridAdapter extends BaseAdapter
{
    Context context;
    List<String> colors;
    int selectedColor;
    private LayoutInflater inflater;

    ColorGridAdapter(Context c, List<String> list, int selected)
    {
        context = c;
        colors=list;
        selectedColor=selected;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public final int getCount()
    {
        return colors.size();
    }

    @Override
    public final Object getItem(int index)
    {
        return null;
    }

    @Override
    public final long getItemId(int index)
    {
        return 0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent)
    {

        final ViewHolder holder;
        View view = convertView;

        if (view == null)
        {
            holder = new ViewHolder();

            // Inflated only when there is no recycled view to reuse; the holder saves repeated
            // findViewById calls on later bindings.
            view = inflater.inflate(R.layout.cardserlor, parent, false);

            holder.cardView = (View) view.findViewById(R.id.card_view);
            holder.checkIcon = (ImageView) view.findViewById(R.id.imageView1);

            view.setTag(holder);

        } else
        {
            holder = (ViewHolder) view.getTag();
        }

        // selectedColor is compared as a packed int, so it must use the same encoding as the
        // parsed strings.
        if (selectedColor==Integer.parseInt(colors.get(index)))
        {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else
        {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // A fresh drawable is loaded per call so that tinting one cell does not recolour the
        // others.
        Drawable sel = context.getResources().getDrawable(R.drawable.oval_image);
        sel.setColorFilter(Integer.parseInt(colors.get(index)), PorterDuff.Mode.SRC_ATOP);
        holder.cardView.setBackgroundDrawable(sel);

        // The tag sits on the card view, which travels with a recycled cell, so the animation runs
        // only the first time an inflated cell is bound.
        if (holder.cardView.getTag() == null)
        {
            holder.cardView.setTag(String.valueOf(index));
            //Stagger the zoom-in animation by position
            int x = index + 1;
            int funcPointerY = 13;
            int c = x / funcPointerY;
            // Example: index 0 gives x=1 and 200 ms; index 12 gives x=13, not above 13, so 1400
            // ms; index 14 gives x=15, c=1, x=2 and 300 ms.
            if(x>13)
            {
                x=x - funcPointerY;
                x=x*c;
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoofdfdin);
            animation.setDuration((x + 1) * 100);
            view.startAnimation(animation);
        }

        return view;

    }

    public final class ViewHolder
    {
        View cardView;
        ImageView checkIcon;

    }


}
