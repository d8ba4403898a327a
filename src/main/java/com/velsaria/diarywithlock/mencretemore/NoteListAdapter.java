/*
 * Binds each folder in items to a folder_item_simple row with an icon, name, note count and
 * optional path line, for use in lists and as spinner entries. A copy of the starting folders is
 * kept in allItems, but the rows and the count come only from items, the list passed in. Fields
 * are read through getItemAt, so a position outside the list fails with the list's
 * IndexOutOfBoundsException.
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
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder adapter for spinners and lists. Unlike FolderListAdapter, getItem returns the FolderItem at
 * the position.
 */
public final class NoteListAdapter extends BaseAdapter implements SpinnerAdapter  {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<FolderItem> allItems;

    public List<FolderItem> items;

    public NoteListAdapter(Context context, List<FolderItem> items) {
        allItems = new ArrayList<>();
        this.context = context;
        this.items = items;
        allItems.addAll(this.items);
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    private FolderItem getItemAt(int index) {
        return this.items.get(index);
    }

    public final Object getItem(int i) {
        return getItemAt(i);
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.folder_item_simple, parent, false);
            holder.nameText = rowView.findViewById(R.id.Textspn);
            holder.sizeText = rowView.findViewById(R.id.textsize);
            holder.icon = rowView.findViewById(R.id.imagespn);
            holder.pathText = rowView.findViewById(R.id.text_folderpath);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Falls back to the error icon when decodeResource can't produce a bitmap from the
        // folder's icon resource.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), getItemAt(position).icon);
        if (icon != null) {
            holder.icon.setImageBitmap(icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_error_black_18dp);
        }
        // A null name is shown as empty text so that a recycled row doesn't keep the previous
        // folder's name.
        if (getItemAt(position).name != null) {
            holder.nameText.setText(getItemAt(position).name);
        } else {
            holder.nameText.setText("");
        }
        // The count is made visible whenever it isn't currently shown, so a reused row always
        // displays it.
        if (!holder.sizeText.isShown()) {
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        holder.sizeText.setText(String.valueOf(getItemAt(position).noteCount));
        String note_path = items.get(position).path;
        // findViewById gives null when the layout lacks text_folderpath, so both branches check
        // pathText first; a null or empty path hides the line.
        if (holder.pathText != null && note_path != null && !note_path.isEmpty()) {
            holder.pathText.setVisibility(View.VISIBLE);
            holder.pathText.setText(context.getResources().getString(R.string.folder_path) + " " + note_path);
        } else if (holder.pathText != null) {
            holder.pathText.setVisibility(View.GONE);
        }
        return rowView;
    }

    public final class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView pathText;
        TextView sizeText;
    }
}
