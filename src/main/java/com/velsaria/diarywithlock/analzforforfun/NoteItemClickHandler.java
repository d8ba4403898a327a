package com.velsaria.diarywithlock.analzforforfun;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

/**
 * Handles item click, menu click and photo (image) click events for NoteItems in the list.
 */
final class NoteItemClickHandler implements NoteListAdapter.ItemListener {

    final Mainactivityy.LoadNotesTask owner;

    NoteItemClickHandler(Mainactivityy.LoadNotesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        // Items that are not NoteItem ignore the click. If the lookup throws
        // IndexOutOfBoundsException, the error toast shows instead.
        try {
            if (this.owner.activity.items.get(position) instanceof NoteItem) {
                this.owner.activity.openNote((NoteItem) this.owner.activity.getItemAt(position));
            }
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuClick(View menuAnchor, int position) {
        // Non-NoteItem rows get no menu. An out-of-range position inside the try shows the error
        // toast.
        try {
            if (this.owner.activity.items.get(position) instanceof NoteItem) {
                this.owner.activity.showItemMenu(menuAnchor, (NoteItem) this.owner.activity.getItemAt(position), position);
            }
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPhotoClick(int position, ImageView photoView) {
        // Selection toggles only for NoteItem rows. An IndexOutOfBoundsException from the lookup
        // or the call shows the error toast.
        try {
            if (this.owner.activity.items.get(position) instanceof NoteItem) {
                this.owner.activity.toggleItemSelection((NoteItem) this.owner.activity.getItemAt(position), position, photoView);
            }
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }
}
