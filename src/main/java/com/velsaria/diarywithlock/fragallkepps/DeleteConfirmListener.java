/*
 * Handles the delete dialog's confirm button. When the note has a password, the typed one must
 * match before DeleteMediaTaskWithLock runs; otherwise DeleteMediaTask runs directly. Both tasks
 * read this listener's fields, so it carries the media names, checkbox, item and note ids they
 * need.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final NotesFragment fragment;
    final String password;
    final String mediaNames;
    final CheckBox deleteFilesBox;
    final String photoName;
    final String videoName;
    final int itemId;
    final long noteId;
    final EditText passwordField;

    DeleteConfirmListener(NotesFragment f, String pass, String names, CheckBox cb, String photo, String video, int iid, long nid, EditText pf) {
        fragment = f;
        password = pass;
        mediaNames = names;
        deleteFilesBox = cb;
        photoName = photo;
        videoName = video;
        itemId = iid;
        noteId = nid;
        passwordField = pf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null password or a single space counts as no lock, so the typed text is not checked at
        // all.
        if (password != null && !password.equals(" ")) {
            // On a mismatch nothing is deleted and the dialog only shows a toast.
            if (passwordField.getText().toString().equals(password)) {
                new DeleteMediaTaskWithLock(this).execute(noteId);
            } else {
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.sifrehata),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            new DeleteMediaTask(this).execute(noteId);
        }
    }
}
