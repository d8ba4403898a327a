/*
 * Deferred action that starts a CopyItemTask with a null target folder, passing mode, source type
 * and position as its three execute arguments; FolderCopyRunnable does the same but passes a
 * folder id.
 */
package com.velsaria.diarywithlock.fragallkepps;

final class CopyItemRunnable implements Runnable {
    private final NotesFragment fragment;
    private final int mode;
    private final int sourceType;
    private final int position;

    CopyItemRunnable(final NotesFragment fragment, final int mode, final int sourceType, final int position) {
        this.fragment = fragment;
        this.mode = mode;
        this.sourceType = sourceType;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.new CopyItemTask(null).execute(mode, sourceType, position);
    }
}
