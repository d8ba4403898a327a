/*
 * Result callback for deleting a folder tree. Both outcomes show a toast and close the task's
 * NoteDatabase, which was opened in doInBackground.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.widget.Toast;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class NoteFolderFragment$14$2$1$1 implements TextCallback<String> {
    final NoteFolderFragment$14$2$1 this$2;

    NoteFolderFragment$14$2$1$1(NoteFolderFragment$14$2$1 listener) {
        this.this$2 = listener;
    }

    @Override // com.velsaria.diarywithlock.callback.TextCallback
    public final void onSuccess(String result) {
        this.this$2.owner.this$1.database.closeDatabase();
        Toast.makeText(this.this$2.owner.this$1.context, this.this$2.owner.this$1.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
        // Only success reloads the fragment through onResume, so the list drops the deleted
        // folders. On failure the list on screen is left as it was.
        this.this$2.owner.this$1.fragment.onResume();
    }

    @Override // com.velsaria.diarywithlock.callback.TextCallback
    public final void onFailure(String error) {
        Toast.makeText(this.this$2.owner.this$1.context, this.this$2.owner.this$1.fragment.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        this.this$2.owner.this$1.database.closeDatabase();
    }
}
