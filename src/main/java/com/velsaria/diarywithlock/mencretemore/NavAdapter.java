/*
 * Drives an expandable navigation list: each DayMarkers group row shows a label, a date, an icon,
 * an optional badge count and a highlight, and its FolderItem children come from the children map
 * keyed by that group object. The colors and typeface passed to the constructor are applied again
 * on every bind, because views are recycled. setSelectedGroup stores which group row is
 * highlighted and redraws the list. Only group position 3 shows an arrow, whose clicks are
 * forwarded to the OnArrowClickListener.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.HashMap;
import java.util.List;

public final class NavAdapter extends BaseExpandableListAdapter {
    private Context context;
    List<DayMarkers> groups;
    public OnArrowClickListener listener;
    /**
     * Badge counts read by group position 0 to 3 in getGroupView; when the array is null no group
     * shows a badge.
     */
    int[] badges;
    /**
     * Child lists keyed by group object, so lookups depend on the DayMarkers instance in groups; a
     * group with no entry has zero children.
     */
    HashMap<DayMarkers, List<FolderItem>> children;
    /**
     * Position of the highlighted group row, 0 until setSelectedGroup is called.
     */
    private int selectedGroup = 0;
    private int highlightColor;
    private int textColor;
    private Typeface typeface;

    NavAdapter(Context context1,
               List<DayMarkers> groups,
               HashMap<DayMarkers, List<FolderItem>> children,
               int highlightColor,
               Typeface typeface,
               int[] badges,
               int textColor,
               OnArrowClickListener listener) {

        context = context1;
        this.groups = groups;
        this.children = children;
        this.highlightColor = highlightColor;
        this.typeface = typeface;
        this.badges = badges;
        this.textColor = textColor;
        this.listener = listener;
    }

    public final void setSelectedGroup(int position) {
        this.selectedGroup = position;
        notifyDataSetChanged();
    }

    public final Object getChild(int groupPosition, int childPositon) {
        // Resolves the group object first and then its child list, so the map must hold an entry
        // for that group.
        return this.children.get(this.groups.get(groupPosition)).get(childPositon);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.folder_item_simple, null);
        }
        // Every field of a recycled child row is set again below, so nothing from the child it
        // showed before carries over.
        FolderItem folder = (FolderItem) getChild(groupPosition, childPosition);
        TextView tv = (TextView) convertView.findViewById(R.id.Textspn);
        tv.setTypeface(typeface);
        tv.setTextColor(textColor);
        tv.setText(folder.name);
        ((ImageView) convertView.findViewById(R.id.imagespn)).setImageResource(folder.icon);
        return convertView;
    }

    public final int getChildrenCount(int groupPosition) {
        // A group without a map entry counts as having no children instead of failing on the
        // lookup.
        if (this.children.get(this.groups.get(groupPosition)) != null)
            return this.children.get(this.groups.get(groupPosition)).size();
        else return 0;
    }

    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public final int getGroupCount() {
        return this.groups.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        DayMarkers group = (DayMarkers) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navsdsdswer_row, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.title);

        TextView count = (TextView) convertView.findViewById(R.id.textView2);
        TextView tv2 = (TextView) convertView.findViewById(R.id.textView1);
        ImageView ic = (ImageView) convertView.findViewById(R.id.imageView1);
        ImageView btArrow = (ImageView) convertView.findViewById(R.id.imageView13);

        // Only the fourth group row shows the arrow. Its click listener is attached on every bind,
        // and other rows hide the arrow explicitly so a recycled view that once held position 3
        // does not keep it.
        if (groupPosition == 3) {
            btArrow.setVisibility(View.VISIBLE);
            btArrow.setImageResource(R.drawable.ic_navigate_next_black_48dp);

            btArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, an arrow click does nothing.
                    if (listener != null) {
                        listener.onArrowClick();
                    }
                }
            });
        } else btArrow.setVisibility(View.GONE);
        count.setTypeface(typeface);
        count.setTextColor(Color.BLACK);
        // Positions 0 to 3 show badges[groupPosition] when the array exists; with badges {4, 0, 7,
        // 1}, position 2 shows "7". Any other position, or a null array, hides the count view.
        if ((badges != null) && (groupPosition == 0)) {
            String badgeCount = String.valueOf(badges[0]);
            count.setVisibility(View.VISIBLE);
            count.setText(badgeCount);
        } else if ((badges != null) && (groupPosition == 1)) {
            String badgeCount = String.valueOf(badges[1]);
            count.setVisibility(View.VISIBLE);
            count.setText(badgeCount);
        } else if ((badges != null) && (groupPosition == 2)) {
            String badgeCount = String.valueOf(badges[2]);
            count.setVisibility(View.VISIBLE);
            count.setText(badgeCount);
        } else if ((badges != null) && (groupPosition == 3)) {
            String badgeCount = String.valueOf(badges[3]);
            count.setVisibility(View.VISIBLE);
            count.setText(badgeCount);
        } else {
            count.setVisibility(View.GONE);
        }
        // A row is highlighted only when it is the selected one and the selection is at most 3.
        // Every other row is set to transparent explicitly, since a recycled view keeps its old
        // background.
        if (this.selectedGroup <= 3 && this.selectedGroup == groupPosition) {
            convertView.setBackgroundColor(highlightColor);
        } else
            convertView.setBackgroundColor(0x00000000);
        tv.setTypeface(typeface);
        tv.setTextColor(textColor);
        tv2.setTypeface(typeface);
        tv.setText(group.label);
        tv2.setText(group.date);
        // With textColor as both multiply and add, each channel becomes source * textColor / 255 +
        // textColor, clamped to 255, which tints the arrow and the icon toward the text color.
        btArrow.setColorFilter(new LightingColorFilter(textColor, textColor));
        ic.setColorFilter(new LightingColorFilter(textColor, textColor));

        ic.setImageResource(group.flags);
        return convertView;
    }

    public final boolean hasStableIds() {
        return false;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnArrowClickListener {
        void onArrowClick();
    }
}
