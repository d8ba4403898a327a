/*
 * Binds a list of checklist entries to RecyclerView rows, each shown as a bullet, the entry text
 * and a checkbox icon. When the check_specify preference is on, LinkFormatter turns text between #
 * markers, and occurrences of the highlight string, into colored spans. The colors for the # spans
 * are read from preferences on every bind. check_specify is read once in the constructor, so a
 * change to it only shows in a new adapter. countItems gives the counts used by the details
 * dialog.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velsaria.diarywithlock.R;

import java.util.List;
import java.util.regex.Pattern;

public final class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CheckItem> items;
    private Context context;
    private Typeface typeface;
    private int textSize;
    private int textColor;
    private String highlightText;
    private SharedPreferences prefs;
    private boolean checkSpecify;

    public CheckListAdapter(Context context, List<CheckItem> items, Typeface type, int size, int textColor, String highlight) {
        this.items = null;
        this.context = context;
        this.items = items;
        this.typeface = type;
        this.textSize = size;
        this.textColor = textColor;
        this.highlightText = highlight;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the preference was never stored.
        checkSpecify = prefs.getBoolean("check_specify", true);
    }

    /**
     * Replaces the list and the unchecked text color and redraws every row; the typeface, size and
     * highlight stay as given to the constructor.
     */
    public void updateItems(List<CheckItem> items, int textColor) {
        this.items = items;
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return ItemViewHolder.create(LayoutInflater.from(context).inflate(R.layout.lis_isdsdsi, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        String text = items.get(position).text;
        int checked = items.get(position).checked;
        String bullet = String.valueOf(Character.toChars(8226));
        String set = bullet + "  " + text;
        holder1.itemName.setText(set);
        if (checkSpecify) {
            if (highlightText != null && !highlightText.isEmpty()) {
                // Each literal occurrence is wrapped in % markers so that the second rule below
                // styles it. For example, text "a cat" with highlight "cat" becomes "•  a %cat%".
                holder1.itemName.setText(set.replace(highlightText, "%" + highlightText + "%"));
            }
            final int backColor = prefs.getInt("backcolor", Color.parseColor("#E57373"));
            final int linkColor = prefs.getInt("linkcolor", context.getResources().getColor(R.color.md_indigo_500));
            LinkFormatter formatter = new LinkFormatter()
                    .addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
                        @Override
                        public void stylePaint(TextPaint paint) {
                            paint.bgColor = backColor;
                            paint.linkColor = linkColor;
                        }
                    })
                    .addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {
                        @Override
                        public void stylePaint(TextPaint paint) {
                            paint.bgColor = Color.parseColor("#B71C1C");
                            paint.linkColor = Color.parseColor("#E0E0E0");
                        }
                    });
            // Rules run in order: # pairs are styled and stripped first, then % pairs.
            formatter.applyTo(holder1.itemName);
        }
        // 0 means unchecked; any other value is drawn as checked, with paint flag 16, a fixed
        // color and the checked icon.
        if (checked == 0) {
            holder1.itemName.setPaintFlags(0);
            holder1.itemName.setTextColor(textColor);
            holder1.imageView.setImageResource(R.drawable.checkbox_not);
        } else {
            holder1.itemName.setPaintFlags(16);
            holder1.itemName.setTextColor(-7829368);
            holder1.imageView.setImageResource(R.drawable.checkbox_icon);
        }
        holder1.itemName.setTypeface(typeface);
        holder1.itemName.setTextSize(textSize);
    }

    /**
     * Returns {total, checked, unchecked}. Only a value of 1 counts as checked, so the total
     * always equals the other two summed, and an empty list gives {0, 0, 0}.
     */
    public static int[] countItems(List<CheckItem> objects) {
        int total = 0;
        int checkCount = 0;
        int uncheckCount = 0;
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).checked == 1) {
                checkCount++;
            } else {
                uncheckCount++;
            }
            total++;
        }
        return new int[]{total, checkCount, uncheckCount};
    }
}
