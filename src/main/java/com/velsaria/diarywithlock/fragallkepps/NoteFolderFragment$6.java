/*
 * Moves one note to another folder when a row of the folder picker dialog is tapped. Picking the
 * folder the note is already in skips the database and just closes the dialog. Otherwise
 * setNoteFolder runs on a new NoteDatabase. On success the note is removed from the fragment's
 * items, the adapter receives the updated list, drawer data is reloaded, a toast is shown and the
 * empty-state views follow the new count. Both outcomes close the database.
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

final class NoteFolderFragment$6 implements AdapterView.OnItemClickListener {
    final NoteFolderFragment owner;
    final Context context;
    final AlertDialog dialog;
    final String currentId;
    final List folders;
    final long noteId;

    NoteFolderFragment$6(NoteFolderFragment owner, List folders, String currentId, Context context, long noteId, AlertDialog dialog) {
        this.owner = owner;
        this.folders = folders;
        this.currentId = currentId;
        this.context = context;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String tId = ((FolderItem) this.folders.get(position)).folderId;
        // equals is called on the tapped folder's folderId, so that id must not be null. If it
        // matches currentId, nothing is written.
        if (!tId.equals(this.currentId)) {
            final NoteDatabase d = new NoteDatabase(this.context);
            d.openDatabase();
            d.setNoteFolder(this.noteId, tId, new TextCallback<String>() {
                @Override // com.velsaria.diarywithlock.callback.TextCallback
                public final void onSuccess(String result) {
                    // The moved note leaves this folder's list. position is the picked folder's
                    // row, so the note is found by its id.
                    for (int i = 0; i < NoteFolderFragment$6.this.owner.items.size(); i++) {
                        Object item = NoteFolderFragment$6.this.owner.items.get(i);
                        if (item instanceof NoteItem && ((NoteItem) item).id == NoteFolderFragment$6.this.noteId) {
                            NoteFolderFragment$6.this.owner.items.remove(i);
                            // Only the first row with this note id is removed. break also stops
                            // the loop right after remove shifts the later indexes down.
                            break;
                        }
                    }
                    // setItems receives the same list object that was just changed, not a copy.
                    NoteFolderFragment$6.this.owner.adapter.setItems(NoteFolderFragment$6.this.owner.items);
                    All_DraerFrment.loadDrawerData();
                    Toast.makeText(NoteFolderFragment$6.this.context, NoteFolderFragment$6.this.context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    // Toggles the empty-state text and image.
                    if (NoteFolderFragment$6.this.owner.items.size() == 0) {
                        NoteFolderFragment$6.this.owner.emptyText.setVisibility(View.VISIBLE);
                        NoteFolderFragment$6.this.owner.emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        NoteFolderFragment$6.this.owner.emptyText.setVisibility(View.GONE);
                        NoteFolderFragment$6.this.owner.emptyImage.setVisibility(View.GONE);
                    }
                    // The database is closed last, after the list, drawer and empty-state updates.
                    d.closeDatabase();
                }

                @Override // com.velsaria.diarywithlock.callback.TextCallback
                public final void onFailure(String error) {
                    Toast.makeText(NoteFolderFragment$6.this.context, NoteFolderFragment$6.this.context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    d.closeDatabase();
                }
            });
        }
        // Runs right after setNoteFolder returns, and also when the note's current folder was
        // picked.
        this.dialog.dismiss();
    }
}
