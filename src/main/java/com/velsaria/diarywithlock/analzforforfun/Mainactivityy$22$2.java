/*
 * Confirm handler for the password prompt before deleting a locked archived note. A match starts
 * the deletion task with the note id; a mismatch shows a wrong-password toast.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class Mainactivityy$22$2 implements DialogInterface.OnClickListener {
    final Mainactivityy$22 parent;
    final EditText input;

    Mainactivityy$22$2(final Mainactivityy$22 parent, final EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // This is an exact string comparison with the stored password, and nothing is trimmed.
        if (this.input.getText().toString().equals(parent.password)) {
            new Mainactivityy$22$2$1(this).execute(new Long[] { parent.noteId });
        } else {
            Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
        }
    }
}
