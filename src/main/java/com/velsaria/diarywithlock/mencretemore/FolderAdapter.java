/*
 * Backs a list view of FolderItem rows, each showing an icon decoded from its resource id and its
 * name, and filters those rows in place by a case-insensitive substring. The constructor keeps the
 * caller's list as the displayed list and takes a full copy of it as the filter source. filter
 * clears the displayed list and refills it from that copy, so the caller's list changes too, and
 * then redraws the view.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FolderAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's own list, shown as is; filter clears and refills it, so whoever passed it in
     * sees the filtered contents as well.
     */
    private List<FolderItem> countryList;
    /**
     * Copy taken once at construction and read by every filter call; items added to the displayed
     * list afterwards are not in it and vanish on the next filter.
     */
    private ArrayList<FolderItem> arraylist;
    private LayoutInflater inflater;

    public FolderAdapter(Context context, List<FolderItem> countryList) {
        this.context = context;
        this.countryList = countryList;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<FolderItem>();
        this.arraylist.addAll(countryList);
    }

    public final int getCount() {
        return countryList.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its two views; a recycled row reuses
        // the holder stored in its tag, so every field below must be set on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.folder_item_simple, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.Textspn);
            holder.icon = (ImageView) convertView.findViewById(R.id.imagespn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int flag_id = countryList.get(position).icon;
        String label = countryList.get(position).name;
        // decodeResource returns null when the id does not decode to a bitmap, and the error icon
        // is shown in that case.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), flag_id);
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageResource(R.drawable.ic_error_black_18dp);
        }

        holder.label.setText(label);

        return convertView;
    }

    public final void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        countryList.clear();
        // An empty query restores every item from the copy; otherwise both sides are lower-cased
        // with the default locale, so "wo" matches "Work".
        if (charText.length() == 0) {
            countryList.addAll(arraylist);
        } else {
            for (FolderItem wp : arraylist) {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    countryList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        TextView label;
        ImageView icon;
    }
}
