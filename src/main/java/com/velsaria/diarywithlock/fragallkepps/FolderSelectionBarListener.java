/*
 * Reacts to a folder picker's select and cancel events for the task's fragment. Selecting shows
 * the floating button and the spinner layout and puts the folder's noteCount in secondaryText;
 * cancelling hides both. Either way, the task's database is refreshed when it is set.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.view.View;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

final class FolderSelectionBarListener implements FolderSelectListener {
    final NoteFolderFragment.LoadItemsTask task;

    FolderSelectionBarListener(NoteFolderFragment.LoadItemsTask loaditemstask) {
        task = loaditemstask;
    }

    @Override
    public final void onFolderSelected(FolderItem folderitem) {
        // The isShown checks make show and hide run only when the visibility changes.
        if(!NoteFolderFragment.fabButton.isShown())
            NoteFolderFragment.fabButton.show();
        if(task.fragment.spinnerLayout != null)
            task.fragment.spinnerLayout.setVisibility(View.VISIBLE);
        if(task.fragment.secondaryText != null)
            task.fragment.secondaryText.setText(String.valueOf(folderitem.noteCount));
        if(task.database != null)
            task.database.refresh();
    }

    @Override
    public final void onCancel() {
        if(NoteFolderFragment.fabButton.isShown())
            NoteFolderFragment.fabButton.hide();
        if(task.fragment.spinnerLayout != null)
            task.fragment.spinnerLayout.setVisibility(View.GONE);
        if(task.database != null)
            task.database.refresh();
    }
}
