/*
 * Delete-confirmation handler for an archived note. A note with a real password gets a numeric
 * password prompt, whose confirm button Mainactivityy$22$2 handles. A note without one is deleted
 * at once by Mainactivityy$22$1. Both paths read the media fields and the checkbox stored here.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsaria.diarywithlock.R;

final class Mainactivityy$22 implements DialogInterface.OnClickListener {
    final Mainactivityy activity;
    final String password;
    final String mediaList;
    final CheckBox deleteFiles;
    final String photo;
    final String sound;
    final int folderId;
    final long noteId;

    Mainactivityy$22(final Mainactivityy activity, final String password, final String mediaList, final CheckBox deleteFiles, final String photo, final String sound, final int folderId, final long noteId) {
        this.activity = activity;
        this.password = password;
        this.mediaList = mediaList;
        this.deleteFiles = deleteFiles;
        this.photo = photo;
        this.sound = sound;
        this.folderId = folderId;
        this.noteId = noteId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Null or a single space means the note is unlocked, so the prompt is skipped.
        if (this.password != null && !this.password.equals(" ")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(this.activity.getString(R.string.kilitac));
            final EditText view = new EditText(this.activity);
            view.setHint(this.activity.getString(R.string.sifreonayla));
            // Input type 2 is the number class, so the keyboard offers digits.
            view.setInputType(2);
            // -1 for both sizes is MATCH_PARENT.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            builder.setView(view);
            // The dialog cannot be dismissed by tapping outside it; the cancel button has no
            // listener and just closes it.
            builder.setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.evet), new Mainactivityy$22$2(this, view)).setNegativeButton(this.activity.getResources().getString(R.string.vazgec), null);
            builder.create().show();
        } else {
            new Mainactivityy$22$1(this).execute(new Long[] { this.noteId });
        }
    }
}
