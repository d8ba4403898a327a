/*
 * Dialog button handler that only dismisses its dialog. It does not touch the fragment or its
 * selections.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;

final class NoteFolderFragment$5 implements DialogInterface.OnClickListener {
    final NoteFolderFragment owner;

    NoteFolderFragment$5(NoteFolderFragment owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
