package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final NotesFragment fragment;

    DismissClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
