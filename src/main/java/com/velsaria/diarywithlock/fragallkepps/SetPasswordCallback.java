/*
 * Completes a setCalendarLock call started by SetPasswordClickListener. On success it stores the
 * new password on the list item, writes the item back into the fragment's items at its position,
 * and hands the list to the adapter so the row redraws as locked. On failure it shows an error
 * toast. Both paths close the helper passed in, which stays open until one of them runs.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class SetPasswordCallback implements TextCallback<String> {
    final SetPasswordClickListener listener;
    final String password;
    final NoteDatabase db;

    SetPasswordCallback(SetPasswordClickListener listener, String password, NoteDatabase db) {
        this.listener = listener;
        this.password = password;
        this.db = db;
    }

    @Override
    public final void onSuccess(String str) {
        // The in-memory item changes only after the store succeeds, so the list never shows a lock
        // that was not saved.
        this.listener.item.password = this.password;
        this.listener.fragment.items.set(this.listener.position, this.listener.item);
        this.listener.fragment.adapter.setItems(this.listener.fragment.items);
        this.db.closeDatabase();
    }

    @Override
    public final void onFailure(String str) {
        Toast.makeText(this.listener.fragment.getActivity(), this.listener.fragment.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
        this.db.closeDatabase();
    }
}
