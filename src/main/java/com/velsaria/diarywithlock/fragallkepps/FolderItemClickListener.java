/*
 * Handles a folder chosen in the picker that FolderLoadTask builds. It assigns the note to that
 * folder in the database. On success it also removes the note from the fragment's list of unfiled
 * notes and refreshes what depends on it. The fragment, folder list, note id, grid position and
 * dialog are captured at construction, while the NoteDatabase is opened on each click and closed
 * in whichever callback fires.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.List;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final NotesListFragment fragment;
    final List folders;
    final Context context;
    final long noteId;
    final int position;
    final AlertDialog dialog;

    FolderItemClickListener(NotesListFragment notesListFragment, List folders, Context context, long noteId, int position, AlertDialog alertDialog) {
        fragment = notesListFragment;
        this.folders = folders;
        this.context = context;
        this.noteId = noteId;
        this.position = position;
        dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int which_item, long id) {
        // The index of the tapped row picks the folder id from the list given at construction.
        String folderId = ((FolderItem) folders.get(which_item)).folderId;
        final NoteDatabase database = new NoteDatabase(context);
        database.openDatabase();
        database.setNoteFolder(noteId, folderId, new TextCallback<String>() {
            @Override
            public final void onSuccess(String result) {
                // On success the note no longer belongs in this unfiled list. It is removed at the
                // captured position, then the adapter and drawer are refreshed and the static
                // empty views are toggled from the new size.
                fragment.notes.remove(position);
                fragment.notesAdapter.setItems(fragment.notes);
                All_DraerFrment.loadDrawerData();
                if (fragment.notes.size() == 0) {
                    NotesListFragment.emptyTextView.setVisibility(View.VISIBLE);
                    NotesListFragment.emptyImageView.setVisibility(View.VISIBLE);
                } else {
                    NotesListFragment.emptyTextView.setVisibility(View.GONE);
                    NotesListFragment.emptyImageView.setVisibility(View.GONE);
                }
                Toast.makeText(context, fragment.getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
            }

            @Override
            public final void onFailure(String result) {
                Toast.makeText(context, fragment.getString(R.string.hata), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
            }
        });
        // The picker closes right after the update starts, without waiting for either callback.
        dialog.dismiss();
    }
}
