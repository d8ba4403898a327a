/*
 * Pads every RecyclerView item by one pixel offset, read from a dimension resource, on all four
 * sides; since neighbors each add their own padding, the gap between two adjacent items is twice
 * that offset.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsaria.diarywithlock.R;

final class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    private ItemOffsetDecoration(int i) {
        offset = i;
    }

    ItemOffsetDecoration(Context context) {
        this(context.getResources().getDimensionPixelSize(R.dimen.item_offset));
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerview, state);
        rect.set(offset, offset, offset, offset);
    }
}
