/*
 * Positive-button handler of the delete confirmation. It passes the whole list shown in the
 * dialog, which is the chosen folder plus any collected subfolders, to deleteFolders in one call.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;

final class NoteFolderFragment$14$2$1 implements DialogInterface.OnClickListener {
    final NoteFolderFragment$14$2 owner;

    NoteFolderFragment$14$2$1(NoteFolderFragment$14$2 runnable) {
        this.owner = runnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        this.owner.this$1.database.deleteFolders(this.owner.folders, new NoteFolderFragment$14$2$1$1(this));
    }
}
