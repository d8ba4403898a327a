package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;

/**
 * Yes-button handler: deletes every folder in the collected list in a single call.
 */
final class NoteFolderFragment$14$2$1 implements DialogInterface.OnClickListener {
    final NoteFolderFragment$14$2 this$0;

    NoteFolderFragment$14$2$1(NoteFolderFragment$14$2 runnable) {
        this.this$0 = runnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        this.this$0.this$1.database.deleteFolders(this.this$0.val$folders, new NoteFolderFragment$14$2$1$1(this));
    }
}
