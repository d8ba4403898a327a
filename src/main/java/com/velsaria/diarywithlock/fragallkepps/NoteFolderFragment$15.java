/*
 * Keeps a preview label in step with the name field of the edit-folder dialog. After each change,
 * the label shows the typed text. When the field is empty, it shows R.string.folderupdate instead.
 * The other two TextWatcher methods are empty.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

final class NoteFolderFragment$15 implements TextWatcher {
    final NoteFolderFragment owner;
    final EditText text;
    final TextView label;
    final Context context;

    NoteFolderFragment$15(NoteFolderFragment owner, EditText text, TextView label, Context context) {
        this.owner = owner;
        this.text = text;
        this.label = label;
        this.context = context;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        String n = this.text.getText().toString();
        // Only a truly empty field restores the default text; spaces are shown as typed.
        if (n.isEmpty()) {
            this.label.setText(this.context.getResources().getString(R.string.folderupdate));
        } else {
            this.label.setText(n);
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
