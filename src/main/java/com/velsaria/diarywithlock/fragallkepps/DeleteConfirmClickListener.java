/*
 * Handles the confirm button of a note's delete dialog. If the note has no password, deletion
 * starts at once through DeleteConfirmTask. Otherwise a second dialog asks for the password, and
 * PasswordConfirmListener checks it. The fields hold everything the deletion needs: the media
 * names, the delete-files checkbox and the ids. Both DeleteConfirmTask and PasswordDeleteTask read
 * those values back from this object, so it must stay reachable until they finish.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsaria.diarywithlock.R;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final NotesFragment fragment;
    final String password;
    final String mediaNames;
    final CheckBox deleteFilesBox;
    final String photoName;
    final String audioName;
    final int itemObid;
    final long noteId;

	DeleteConfirmClickListener(NotesFragment fragment, String password, String mediaNames, CheckBox deleteFilesBox, String photoName, String audioName, int itemObid, long noteId) {
        this.fragment = fragment;
        this.password = password;
        this.mediaNames = mediaNames;
        this.deleteFilesBox = deleteFilesBox;
        this.photoName = photoName;
        this.audioName = audioName;
        this.itemObid = itemObid;
        this.noteId = noteId;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Both null and a single space mean the note is unlocked. A single space is the value
		// UnlockCallback writes after a lock is removed.
		if (this.password == null || this.password.equals(" ")) {
			new DeleteConfirmTask(this).execute(new Long[]{Long.valueOf(this.noteId)});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(fragment.getString(R.string.kilitac));
			EditText editText = new EditText(fragment.getActivity());
			editText.setHint(fragment.getString(R.string.sifreonayla));
			// The value 2 is the number class of InputType, so the keyboard offers digits. The -1
			// values in the layout params that follow are MATCH_PARENT for both width and height.
			editText.setInputType(2);
			editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			builder.setView(editText);
			builder.setCancelable(false);
			builder.setPositiveButton(fragment.getResources().getString(R.string.evet), new PasswordConfirmListener(this, editText));
			// The negative button has no listener, so it only closes the prompt and nothing is
			// deleted.
			builder.setNegativeButton(fragment.getResources().getString(R.string.vazgec), null);
			builder.create().show();
		}
	}
}
