/*
 * Moves a note into the folder tapped in a list dialog. The tapped position indexes items
 * directly, so items must hold FolderItem objects in the same order as the adapter. setNoteFolder
 * receives the folder's name and a callback. On success the callback shows a toast, closes the
 * database and refreshes the fragment; on failure it shows an error toast and only closes the
 * database.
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
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.List;

final class ItemDeleteListener implements AdapterView.OnItemClickListener {
    final NotesFragment fragment;
    final List items;
    final Context context;
    final long noteId;
    final AlertDialog dialog;

    ItemDeleteListener(NotesFragment fragment, List items, Context context, long noteId, AlertDialog dialog) {
        this.fragment = fragment;
        this.items = items;
        this.context = context;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        String nameFolder = ((FolderItem) this.items.get(i)).name;
        NoteDatabase dbHelper;
        // A fresh helper is created for each tap. The callback closes it in both outcomes, so this
        // method must not close it.
        dbHelper = new NoteDatabase(this.context);
        dbHelper.openDatabase();
        dbHelper.setNoteFolder(this.noteId, nameFolder, new TextCallback<String>() {
            @Override
            public final void onSuccess(String str) {
                Toast.makeText(ItemDeleteListener.this.context, ItemDeleteListener.this.fragment.getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                dbHelper.closeDatabase();
                ItemDeleteListener.this.fragment.onResume();
            }

            @Override
            public final void onFailure(String str) {
                Toast.makeText(ItemDeleteListener.this.context, ItemDeleteListener.this.fragment.getString(R.string.hata), Toast.LENGTH_SHORT).show();
                dbHelper.closeDatabase();
            }
        });
        // The dialog is dismissed without regard to the outcome; the result is reported only
        // through the toasts.
        this.dialog.dismiss();
    }
}
