/*
 * Dialog button handler that passes the note's title and text to NotesFragment.shareText with the
 * given share type, but only if the typed password matches exactly; a mismatch shows a
 * wrong-password toast instead.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class SharePasswordListener implements DialogInterface.OnClickListener {

    final NotesFragment fragment;
    final EditText passwordField;
    final String expectedPassword;
    final int shareType;
    final String title;
    final String text;

    SharePasswordListener(NotesFragment f, EditText pf, String pw, int type, String title, String text) {
        fragment = f;
        passwordField = pf;
        expectedPassword = pw;
        shareType = type;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null expected password never matches, since equals(null) returns false, so sharing is
        // then never reached.
        if (passwordField.getText().toString().equals(expectedPassword)) {
            fragment.shareText(shareType, title, text);
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.sifrehata),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
