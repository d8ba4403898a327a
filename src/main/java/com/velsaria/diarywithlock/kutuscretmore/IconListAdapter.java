/*
 * Supplies rows for a selection list, each showing a label in black beside the icon resource at
 * the same position.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.Arrays;
import java.util.List;

public final class IconListAdapter extends ArrayAdapter<String>{

    private List<Integer> icons;
    private List<String> labels;
    private LayoutInflater inflater;

    /**
     * Both arrays must be the same length: the base adapter counts rows from the labels, and each
     * row reads the icon at its own index.
     */
    public IconListAdapter(Context context, String[] labelsresource,Integer[] iconsresource) {
        super(context, android.R.layout.select_dialog_item, labelsresource);
        icons = Arrays.asList(iconsresource);
        labels = Arrays.asList(labelsresource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call rather than recycling convertView.
        View customView = inflater.inflate(R.layout.li_dsdsds, null);


        TextView text = (TextView) customView.findViewById(R.id.textView1);
        ImageView icon = (ImageView) customView.findViewById(R.id.imageView1);
        text.setText(labels.get(position));
        text.setTextColor(Color.BLACK);
        icon.setImageResource(icons.get(position));

        return customView;
    }
}
