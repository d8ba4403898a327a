/*
 * Saves edits to an existing folder, identified by folderId. The name field must not be empty and
 * an icon must be chosen. The handler then opens a new NoteDatabase and passes the name,
 * selectedIcon and selectedColor to updateFolder. Both callbacks show a toast, close that database
 * and reset both selections to 0. Only success also reloads the fragment through onResume.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class NoteFolderFragment$19 implements View.OnClickListener {
    final NoteFolderFragment owner;
    final EditText text;
    final Context context;
    final String folderId;

    NoteFolderFragment$19(NoteFolderFragment owner, EditText text, Context context, String folderId) {
        this.owner = owner;
        this.text = text;
        this.context = context;
        this.folderId = folderId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String n = this.text.getText().toString();
        // Unlike the create handler, an empty name only plays R.anim.fdfdake and shows no toast.
        // The dialog stays open.
        if (n.isEmpty()) {
            this.text.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fdfdake));
            return;
        }
        // 0 means no icon is selected. The color is not checked, so 0 can be saved as the color.
        if (this.owner.selectedIcon == 0) {
            Toast.makeText(this.context, this.owner.context.getResources().getString(R.string.iconsec), Toast.LENGTH_SHORT).show();
            return;
        }
        final NoteDatabase d = new NoteDatabase(this.context);
        d.openDatabase();
        d.updateFolder(this.folderId, n, this.owner.selectedIcon, this.owner.selectedColor, new TextCallback<String>() {
            @Override // com.velsaria.diarywithlock.callback.TextCallback
            public final void onSuccess(String result) {
                Toast.makeText(NoteFolderFragment$19.this.context, NoteFolderFragment$19.this.context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                d.closeDatabase();
                NoteFolderFragment$19.this.owner.onResume();
                NoteFolderFragment$19.this.owner.selectedIcon = 0;
                NoteFolderFragment$19.this.owner.selectedColor = 0;
            }

            @Override // com.velsaria.diarywithlock.callback.TextCallback
            public final void onFailure(String error) {
                Toast.makeText(NoteFolderFragment$19.this.context, NoteFolderFragment$19.this.context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                d.closeDatabase();
                NoteFolderFragment$19.this.owner.selectedIcon = 0;
                NoteFolderFragment$19.this.owner.selectedColor = 0;
            }
        });
        // The dialog is dismissed as soon as updateFolder returns, whatever the outcome.
        this.owner.dialog.dismiss();
    }
}
