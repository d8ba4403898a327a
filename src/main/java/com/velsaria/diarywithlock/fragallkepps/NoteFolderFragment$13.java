/*
 * Confirms the creation of a new folder from a dialog. The typed name is checked first, then the
 * icon held on the fragment. The name, the fragment's selectedIcon and selectedColor, and the
 * parent id are then written through a newly opened NoteDatabase. Both callbacks close that
 * database and reset both selections to 0, so the next dialog starts unselected. Only the success
 * callback calls the fragment's onResume to reload the list.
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

final class NoteFolderFragment$13 implements View.OnClickListener {
    final NoteFolderFragment owner;
    final EditText text;
    final Context context;
    final long parentId;

    NoteFolderFragment$13(NoteFolderFragment owner, EditText text, Context context, long parentId) {
        this.owner = owner;
        this.text = text;
        this.context = context;
        this.parentId = parentId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String n = this.text.getText().toString();
        // An empty name shows a toast, plays R.anim.fdfdake on the field and saves nothing, and
        // the dialog stays open. A name made only of spaces is not empty and passes this check.
        if (n.isEmpty()) {
            Toast.makeText(this.context, this.owner.context.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
            this.text.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fdfdake));
            return;
        }
        // 0 means no icon is picked. selectedColor is not checked, so 0 is passed as the color
        // when none was chosen.
        if (this.owner.selectedIcon == 0) {
            Toast.makeText(this.context, this.owner.context.getResources().getString(R.string.iconsec), Toast.LENGTH_SHORT).show();
            return;
        }
        final NoteDatabase d = new NoteDatabase(this.context);
        d.openDatabase();
        // parentId is cast from long to int here, so a value outside the int range keeps only its
        // low 32 bits.
        d.createFolder(n, this.owner.selectedIcon, this.owner.selectedColor, (int) this.parentId, new TextCallback<String>() {
            @Override // com.velsaria.diarywithlock.callback.TextCallback
            public final void onSuccess(String result) {
                d.closeDatabase();
                NoteFolderFragment$13.this.owner.onResume();
                NoteFolderFragment$13.this.owner.selectedColor = 0;
                NoteFolderFragment$13.this.owner.selectedIcon = 0;
            }

            @Override // com.velsaria.diarywithlock.callback.TextCallback
            public final void onFailure(String error) {
                Toast.makeText(NoteFolderFragment$13.this.context, NoteFolderFragment$13.this.owner.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                d.closeDatabase();
                NoteFolderFragment$13.this.owner.selectedColor = 0;
                NoteFolderFragment$13.this.owner.selectedIcon = 0;
            }
        });
        // The dialog is dismissed once createFolder returns, whether or not a callback has run by
        // then.
        this.owner.dialog.dismiss();
    }
}
