/*
 * Binds a list of image file paths into selectable thumbnail rows of a RecyclerView, loading each
 * image with Picasso and tracking check-box state per position in a sparse boolean array. When a
 * check box changes, its listener records the new state and recounts the selection through
 * getSelectedPaths, which also shows or hides the two action buttons. The listener then writes the
 * count into the toolbar subtitle. The state is keyed by adapter position, so it describes the
 * paths list only while that list keeps its order.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velsaria.diarywithlock.R;

import java.util.ArrayList;

final class PhotoAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    public Context context;
    private int cardColor;

    Button firstActionButton;
    Button secondActionButton;
    public Toolbar toolbar;
    /**
     * Unset positions read as false, so a row starts unchecked until its box is ticked.
     */
    public SparseBooleanArray checkedStates;

    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_msdsdsphoto_item, viewGroup, false));
    }

    /**
     * Walks every path position and collects those marked true; besides returning the selection,
     * it shows both action buttons when at least one path is selected and hides them otherwise,
     * skipping any button passed in as null.
     */
    public final ArrayList<String> getSelectedPaths() {
        ArrayList<String> selected = new ArrayList<String>();

        for (int i = 0; i < paths.size(); i++) {
            if (checkedStates.get(i)) {
                selected.add(paths.get(i));
            }
        }
        if (selected.size() > 0) {

            if (firstActionButton != null)
                firstActionButton.setVisibility(View.VISIBLE);
            if (secondActionButton != null)
                secondActionButton.setVisibility(View.VISIBLE);
        } else {
            if (firstActionButton != null)
                firstActionButton.setVisibility(View.GONE);
            if (secondActionButton != null)
                secondActionButton.setVisibility(View.GONE);
        }

        return selected;
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int i) {

        PhotoViewHolder viewHolder1 = (PhotoViewHolder) viewHolder;
        String p = paths.get(i);
        
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setColor(cardColor);

        Picasso loader = Picasso.with(context);
        String uri = "file://" + p;
        RequestCreator request = loader.load(uri);
        RequestCreator prepared = request.centerCrop();
        prepared.fit();
        // While loading, the row shows a plain rectangle in the card color; a failed load shows
        // the red color resource instead.
        prepared.placeholder(drawable);
        prepared.error(R.color.Red).into(viewHolder1.photo, null);

        // The tag is set before setChecked so that, on a recycled row whose listener is still
        // attached, any callback fired by setChecked carries position i and writes back the value
        // already stored for i.
        viewHolder1.checkBox.setTag(Integer.valueOf(i));
        viewHolder1.checkBox.setChecked(checkedStates.get(i));
        viewHolder1.checkBox.setOnCheckedChangeListener(checkChangeListener);
    }

    final class PhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView photo;

        PhotoViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
            photo = (ImageView) view.findViewById(R.id.imageView1);
        }
    }

    PhotoAdapter(Context context, ArrayList<String> photoList, Button firstButton, int cardColor, Button secondButton, Toolbar toolbar) {
        this.context = context;
        checkedStates = new SparseBooleanArray();
        paths = photoList;
        firstActionButton = firstButton;
        secondActionButton = secondButton;
        this.toolbar = toolbar;
        this.cardColor = cardColor;

    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkedStates.put((Integer) buttonView.getTag(), isChecked);
            int selSixe = getSelectedPaths().size();

            toolbar.setSubtitle(context.getResources().getString(R.string.secilenphoto) + " (" + String.valueOf(selSixe) + ")");

        }

    };

}
