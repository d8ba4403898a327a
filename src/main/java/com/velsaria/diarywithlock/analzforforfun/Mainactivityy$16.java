/*
 * Click handler for a folder-picker list. The chosen folder's id is stored on the note through the
 * database, whose callback shows a success or failure toast and closes the database; success also
 * refreshes the activity. The picker dialog is dismissed as soon as the request is issued.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.List;

final class Mainactivityy$16 implements AdapterView.OnItemClickListener {
    final Mainactivityy activity;
    final Context context;
    final AlertDialog dialog;
    final long noteId;
    /**
     * Raw list of FolderItem entries, whose order must match the positions the list view reports.
     */
    final List folders;

    Mainactivityy$16(final Mainactivityy activity, final List list, final Context context, final long noteId, final AlertDialog dialog) {
        this.activity = activity;
        this.folders = list;
        this.context = context;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // n is the clicked position and is used directly as an index into folders.
        final String folderName = ((FolderItem) folders.get(n)).folderId;
        final NoteDatabase database = new NoteDatabase(context);
        database.openDatabase();
        database.setNoteFolder(noteId, folderName, new TextCallback<String>() {
            @Override
            public final void onSuccess(final String s) {
                Toast.makeText(context, activity.getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
                activity.onResume();
            }

            @Override
            public final void onFailure(final String s) {
                Toast.makeText(context, activity.getString(R.string.hata), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
            }
        });
        // Dismissal does not wait for the callback, so the dialog closes whether the update
        // succeeds or not.
        dialog.dismiss();
    }
}
