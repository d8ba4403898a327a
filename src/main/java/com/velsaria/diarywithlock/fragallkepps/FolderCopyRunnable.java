/*
 * Posted with a delay by FolderPickListener; when run, starts a CopyItemTask targeting the chosen
 * folder's id, with the listener's mode and source type and the position stored here.
 */
package com.velsaria.diarywithlock.fragallkepps;

import com.velsaria.diarywithlock.mencretemore.FolderItem;

final class FolderCopyRunnable implements Runnable {
    private final FolderPickListener parent;
    private final FolderItem folder;
    private final int position;

    FolderCopyRunnable(final FolderPickListener parent, final FolderItem folder, final int position) {
        this.parent = parent;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void run() {
        parent.fragment.new CopyItemTask(folder.folderId).execute(parent.mode, parent.sourceType, position);
    }
}
