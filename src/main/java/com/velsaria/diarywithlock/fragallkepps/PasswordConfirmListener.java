/*
 * Handles the confirm button of the password prompt shown by DeleteConfirmClickListener. When the
 * typed text exactly matches the stored password, it starts PasswordDeleteTask with the note id.
 * Otherwise it shows a wrong-password toast and deletes nothing.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final DeleteConfirmClickListener listener;
    final EditText input;

	PasswordConfirmListener(DeleteConfirmClickListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// The comparison is exact and case-sensitive, with no trimming, so a trailing space makes
		// the match fail.
		if (this.input.getText().toString().equals(this.listener.password)) {
			new PasswordDeleteTask(this).execute(new Long[]{Long.valueOf(this.listener.noteId)});
		} else {
			Toast.makeText(this.listener.fragment.getActivity(), this.listener.fragment.getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
		}
	}
}
