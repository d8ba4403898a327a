/*
 * Span size lookup for the items grid. Rows whose adapter view type is not 2 take 3 spans. Rows of
 * type 2 take 6, 4 or 12 spans when viewMode is 0, 1 or any other value.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.support.v7.widget.GridLayoutManager;

final class NoteFolderFragment$LoadItemsTask$1 extends GridLayoutManager.SpanSizeLookup {
    final NoteFolderFragment.LoadItemsTask owner;

    NoteFolderFragment$LoadItemsTask$1(NoteFolderFragment.LoadItemsTask taskVar) {
        this.owner = taskVar;
    }

    @Override // android.support.v7.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        if (this.owner.fragment.adapter.getItemViewType(i) != 2) {
            return 3;
        }
        // viewMode is read on every call, so a mode change takes effect the next time the grid
        // lays out its rows.
        if (this.owner.fragment.viewMode == 0) {
            return 6;
        }
        if (this.owner.fragment.viewMode == 1) {
            return 4;
        }
        return 12;
    }
}
