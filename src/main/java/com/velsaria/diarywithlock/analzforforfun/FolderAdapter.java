/*
 * Shows a grid of folder rows, each with a name, an optional note count and an optional icon,
 * sized from the screen height. Binding a counted row at position 4 or later recomputes a note
 * total into the static totalNotes and writes it into OverviewFragment's shared total view. Clicks
 * on a row's image area go to the FolderListener with the row's adapter position.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.util.List;

final class FolderAdapter extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by every FolderAdapter and reset by each constructor. It holds the
     * sum of counts for folders at index 4 and later whose showCount is set.
     */
    public static int totalNotes;
    public FolderListener listener;
    List<FolderItem> folders;
    private int rowCount;
    /**
     * Display height in pixels, read once in the constructor and used for every row height.
     */
    private int screenHeight;
    Context context;

    FolderAdapter(Context context, List<FolderItem> folders, int rows, FolderListener listener) {
        // The total starts from zero and is recomputed from position 4 onward whenever a row is bound.
        totalNotes = 0;
        this.context = context;
        this.folders = folders;
        this.rowCount = rows;
        this.listener = listener;

        // The context must be an Activity; any other Context fails this cast. Rotating or resizing
        // after construction does not update the stored height.
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }

    public final int getItemCount() {
        return folders.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.an_folserr_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder fholder = (FolderViewHolder) holder;
        FolderItem item = folders.get(position);

        // A null slot gets a 0 by 0 layout, so the row takes no space but its position still
        // exists for clicks and counts.
        if (item != null) {
            //Setting folder name
            fholder.nameText.setText(item.name);

            //Setting note count
            if (item.showCount) {
                fholder.sizeText.setVisibility(View.VISIBLE);
                fholder.sizeText.setText(String.valueOf(item.count));

                // Counts from the fifth folder on are added to the total
                if (position >= 4) {
                    totalNotes = 0;
                    for (int i = 4; i < folders.size(); i++) {
                        FolderItem f = folders.get(i);
                        if (f != null && f.showCount) {
                            totalNotes += f.count;
                        }
                    }
                    // When the overview's view is null, the total is still stored in totalNotes
                    // but nothing is shown.
                    if (OverviewFragment.totalCountView != null) {
                        if (totalNotes > 1) {
                            OverviewFragment.totalCountView.setText(String.valueOf(totalNotes) + " " + context.getResources().getString(R.string.coknot));
                        } else {
                            OverviewFragment.totalCountView.setText(String.valueOf(totalNotes) + " " + context.getResources().getString(R.string.teknot));
                        }
                    }
                }
            } else {
                fholder.sizeText.setVisibility(View.GONE);
            }

//Folder icon görünürlüğü
            if (item.showIcon) {
                fholder.folderImage.setVisibility(View.VISIBLE);
                fholder.folderImage.setImageResource(item.iconRes);
            } else {
                fholder.folderImage.setVisibility(View.GONE);
            }

//Set item size
            ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (screenHeight / (5.5f)));

            // Each row is screenHeight / 5.5 tall, truncated to an int: a 1920-pixel display gives
            // 349 pixels.
            fholder.itemView.setLayoutParams(params);
        } else {
            fholder.itemView.setLayoutParams(
                    new RecyclerView.LayoutParams(0, 0));
        }
    }

    /**
     * The int passed is the clicked row's adapter position, not a folder type.
     */
    public interface FolderListener {
        void onFolderClick(int type);
    }


    /**
     * Inner, non-static class, so its click handler reaches the adapter's listener field.
     */
    final class FolderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout imageLayout;
        public TextView nameText;
        public TextView sizeText;
        public ImageView folderImage;

        FolderViewHolder(View itemView) {
            super(itemView);

            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            nameText = (TextView) itemView.findViewById(R.id.text_fold);
            sizeText = (TextView) itemView.findViewById(R.id.size_fold);
            folderImage = (ImageView) itemView.findViewById(R.id.image_fold);

            imageLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has
                    // no valid position, and that value is passed on unchanged.
                    listener.onFolderClick(getAdapterPosition());
                }
            });
        }
    }
}
