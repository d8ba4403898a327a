/*
 * Lists folders with an icon, name, note count, optional path and colour strip, and reports row
 * taps and action-button taps to a FolderClickListener by position. items is the list the caller
 * passed in, and it is what the rows show. allItems is a copy taken once in the constructor, and
 * filter refills items from that copy by a case-insensitive name match. Positions passed to the
 * listener index the current, possibly filtered, items list.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class FolderListAdapter extends BaseAdapter {
    public FolderClickListener listener;
    ArrayList<FolderItem> allItems;
    List<FolderItem> items;
    private Context context;
    private int viewMode;
    private LayoutInflater inflater;

    FolderListAdapter(Context context, List<FolderItem> items, FolderClickListener listener) {
        viewMode = 0;
        this.context = context;
        this.items = items;
        this.listener = listener;
        viewMode = 0;
        inflater = LayoutInflater.from(context);
        allItems = new ArrayList<>();
        // The copy is taken once, so folders added to items later are not in allItems and drop out
        // on the next filter call.
        allItems.addAll(items);
    }
    
    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.folder_item, parent, false);
            holder.nameText = rowView.findViewById(R.id.Textspn);
            holder.sizeText = rowView.findViewById(R.id.textsize);
            holder.pathText = rowView.findViewById(R.id.text_folderpath);
            holder.folderIcon = rowView.findViewById(R.id.imagespn);
            holder.actionButton = rowView.findViewById(R.id.imageView4);
            holder.colorView = rowView.findViewById(R.id.view_color);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        int rId = items.get(position).icon;
        String name = items.get(position).name;
        int color = items.get(position).color;
        int size = items.get(position).noteCount;
        String path = items.get(position).path;
        // Mode 0 shows the row's action button and any other value hides it; the constructor sets
        // 0.
        if (viewMode == 0) {
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
        Resources res = context.getResources();
        // decodeResource returns null when the resource can't be decoded as a bitmap, and the
        // error icon is shown in that case.
        Bitmap icon = BitmapFactory.decodeResource(res, rId);
        if (icon != null) {
            holder.folderIcon.setImageBitmap(icon);
        } else {
            holder.folderIcon.setImageResource(R.drawable.ic_error_black_18dp);
        }
        String size_format = String.valueOf(size);
        holder.sizeText.setText(size_format);
        holder.sizeText.setTextColor(Color.BLACK);
        // A null or empty path hides the path line rather than showing the label alone.
        if (path != null && !path.isEmpty()) {
            holder.pathText.setVisibility(View.VISIBLE);
            holder.pathText.setText(res.getString(R.string.folder_path) + " " + path);
        } else {
            holder.pathText.setVisibility(View.GONE);
        }
        holder.nameText.setText(name);
        // 0 and -1 mean no colour was chosen for the folder
        if (color == 0 || color == -1) {
            holder.colorView.setBackgroundColor(Color.WHITE);
        } else {
            holder.colorView.setBackgroundColor(color);
        }
        // Listeners are set again on each bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(position);
                }
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return rowView;
    }

    public final boolean filter(String str) {
        // Both sides are lowercased with the default locale, so "wo" keeps "Work" and "Homework".
        String filterStr = str.toLowerCase(Locale.getDefault());
        // Clearing items also empties the list the caller passed to the constructor, since it is
        // the same object; an empty query then restores every folder from allItems.
        items.clear();
        if (filterStr.length() == 0) {
            items.addAll(allItems);
        } else {
            Iterator<FolderItem> iter = allItems.iterator();
            while (iter.hasNext()) {
                FolderItem next = iter.next();
                if (next.name.toLowerCase(Locale.getDefault()).contains(filterStr)) {
                    items.add(next);
                }
            }
        }
        notifyDataSetChanged();
        // Returns true when no folder matched.
        return items.size() == 0;
    }

    public interface FolderClickListener {
        void onActionClick(int i);

        void onItemClick(int i);
    }

    public final class ViewHolder {
        ImageView actionButton;
        ImageView folderIcon;
        TextView nameText;
        TextView pathText;
        TextView sizeText;
        View colorView;
    }
}
