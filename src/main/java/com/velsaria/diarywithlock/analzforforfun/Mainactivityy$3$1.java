/*
 * Callback for setting a new lock on a calendar note. On success the in-memory item takes the new
 * password and the list adapter gets the updated items; on failure an error toast is shown. Either
 * way the database handed in by Mainactivityy$3 is closed here.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class Mainactivityy$3$1 implements TextCallback<String> {
    final Mainactivityy$3 parent;
    final String text;
    final NoteDatabase database;

    Mainactivityy$3$1(final Mainactivityy$3 parent, final String text, final NoteDatabase database) {
        this.parent = parent;
        this.text = text;
        this.database = database;
    }

    @Override
    public final void onSuccess(final String s) {
        this.parent.item.password = this.text;
        // position must still index the same item in the activity's list, or another entry is
        // overwritten.
        this.parent.activity.items.set(this.parent.position, this.parent.item);
        this.parent.activity.adapter.setEntries(this.parent.activity.items);
        this.database.closeDatabase();
    }

    @Override
    public final void onFailure(final String s) {
        Toast.makeText(this.parent.activity, this.parent.activity.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
        this.database.closeDatabase();
    }
}
