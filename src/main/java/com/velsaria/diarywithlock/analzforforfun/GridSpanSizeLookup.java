package com.velsaria.diarywithlock.analzforforfun;

import android.support.v7.widget.GridLayoutManager;

/**
 * Items of view type 1 span two columns, items of view type 2 one column.
 */
final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final Mainactivityy.LoadNotesTask owner;

    GridSpanSizeLookup(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 1 takes two spans, which is a whole row when the grid has two columns. Type 2 takes
        // one.
        switch (this.owner.activity.adapter.getItemViewType(position)) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return -1;
        }
    }
}
