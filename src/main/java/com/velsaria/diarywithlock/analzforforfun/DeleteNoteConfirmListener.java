/*
 * Dialog button handler for deleting a note. It holds the note's password, media names,
 * delete-files checkbox and ids, and starts one of two delete tasks, which read those fields back
 * through their owner reference. Both tasks receive the note id as their single argument.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

/**
 * Confirms deleting a note, checking the entered password first when the note has one.
 */
final class DeleteNoteConfirmListener implements DialogInterface.OnClickListener {

    final Mainactivityy activity;
    final String password;
    final String mediaNames;
    final CheckBox deleteFilesBox;
    final String photoName;
    final String audioName;
    final int itemObid;
    final long noteId;
    final EditText passwordInput;

    DeleteNoteConfirmListener(Mainactivityy activity, String password, String mediaNames, CheckBox deleteFilesBox, String photoName, String audioName, int itemObid, long noteId, EditText passwordInput) {
        this.activity = activity;
        this.password = password;
        this.mediaNames = mediaNames;
        this.deleteFilesBox = deleteFilesBox;
        this.photoName = photoName;
        this.audioName = audioName;
        this.itemObid = itemObid;
        this.noteId = noteId;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null password or a single space counts as no password, so the delete runs without
        // checking the input.
        if (password != null && !password.equals(" ")) {
            if (passwordInput.getText().toString().equals(password)) {
                new DeleteNoteVerifiedTask(this).execute(noteId);
            } else {
                // On a mismatch nothing is deleted; the click ends with the wrong-password toast.
                Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        } else {
            new DeleteNoteTask(this).execute(noteId);
        }
    }
}
