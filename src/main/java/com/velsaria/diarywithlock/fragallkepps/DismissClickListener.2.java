package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final NotesListFragment fragment;

    DismissClickListener(NotesListFragment notesListFragment) {
        this.fragment = notesListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
