/*
 * Callback for clearing a calendar note's lock. On success the in-memory item is marked unlocked
 * and the list adapter is refreshed; on failure an error toast is shown. The database is closed in
 * both cases.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class Mainactivityy$2$1 implements TextCallback<String>
{
    final Mainactivityy$2 parent;
    final NoteDatabase database;

    Mainactivityy$2$1(final Mainactivityy$2 parent, final NoteDatabase database) {
        this.parent = parent;
        this.database = database;
    }

    @Override
    public final void onSuccess(final String s) {
        // A single space is the unlocked marker, the same value written to the database.
        parent.item.password = " ";
        parent.activity.items.set(parent.position, parent.item);
        parent.activity.adapter.setEntries(parent.activity.items);
        database.closeDatabase();
    }

    @Override
    public final void onFailure(final String s) {
        Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
        database.closeDatabase();
    }
}
