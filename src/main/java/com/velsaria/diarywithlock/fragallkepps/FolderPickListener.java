/*
 * Receives the folder the user picks for copying a note. With mode 0 it starts
 * CopyNoteToFolderTask at once, which reads the note fields held here; with any other mode it
 * posts a FolderCopyRunnable to run after 300 ms through a Handler. A null folder or folder id
 * does nothing, and onCancel does nothing.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.Handler;

import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

final class FolderPickListener implements FolderSelectListener {

    final NotesFragment fragment;
    final int mode;
    final int sourceType;
    final String title;
    final String category;
    final String text;
    final String photo;
    final String video;
    final String voice;
    final String location;
    final int colorIndex;
    final int flags;
    final long noteId;

    FolderPickListener(NotesFragment f, int m, int st, String title, String category, String t, String p, String v, String vo, String loc, int ci, int fl, long nid) {
        fragment = f;
        mode = m;
        sourceType = st;
        this.title = title;
        this.category = category;
        text = t;
        photo = p;
        video = v;
        voice = vo;
        location = loc;
        colorIndex = ci;
        flags = fl;
        noteId = nid;
    }

    @Override
    public void onFolderSelected(FolderItem folder) {
        if (folder != null && folder.folderId != null) {
            if (mode != 0) {
                // randomHourTag must return a decimal integer string, or Integer.valueOf throws
                // NumberFormatException before anything is posted.
                final int pos = Integer.valueOf(fragment.randomHourTag());
                Handler handler = new Handler();
                handler.postDelayed(new FolderCopyRunnable(this, folder, pos), 300);
            } else {
                new CopyNoteToFolderTask(this, folder).execute();
            }
        }
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
