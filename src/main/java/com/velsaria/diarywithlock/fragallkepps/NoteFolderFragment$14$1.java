/*
 * Listener passed to collectFolderTree. When the items are ready, it replaces the owning task's
 * folders field with the list it receives.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.kutuscretmore.SpinnerItemsListener;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.ArrayList;

final class NoteFolderFragment$14$1 implements SpinnerItemsListener<FolderItem> {
    final NoteFolderFragment$14 this$1;

    NoteFolderFragment$14$1(NoteFolderFragment$14 taskVar) {
        this.this$1 = taskVar;
    }

    @Override // com.velsaria.diarywithlock.kutuscretmore.SpinnerItemsListener
    public final void onItemsReady(ArrayList<FolderItem> f) {
        this.this$1.folders = f;
    }
}
