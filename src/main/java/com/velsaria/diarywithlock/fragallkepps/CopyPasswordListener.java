/*
 * Dialog button handler that copies a note's title and text to the clipboard only when the typed
 * password matches the expected one; otherwise it shows a wrong-password toast. The copy type
 * passes unchanged to NotesFragment.copyToClipboard.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class CopyPasswordListener implements DialogInterface.OnClickListener {

    final NotesFragment fragment;
    final EditText passwordField;
    final String expectedPassword;
    final int copyType;
    final String title;
    final String text;

    CopyPasswordListener(NotesFragment f, EditText pf, String pw, int type, String title, String text) {
        fragment = f;
        passwordField = pf;
        expectedPassword = pw;
        copyType = type;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exact, case-sensitive comparison; a null expected password never matches, because
        // equals(null) is false.
        if (passwordField.getText().toString().equals(expectedPassword)) {
            fragment.copyToClipboard(copyType, title, text);
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.sifrehata),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
