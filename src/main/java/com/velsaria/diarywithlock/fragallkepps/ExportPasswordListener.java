/*
 * Dialog button handler that exports a note only after the typed password equals the stored one,
 * otherwise toasting a wrong-password message. On success it hands exportText the export type,
 * title, body and file path, plus the note id as a string and the table name "calender_note".
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class ExportPasswordListener implements DialogInterface.OnClickListener {

    final NotesFragment fragment;
    final EditText passwordField;
    final String expectedPassword;
    final int exportType;
    final String title;
    final String body;
    final String filePath;
    final long noteId;

    ExportPasswordListener(NotesFragment f, EditText pf, String pw, int type, String title, String body, String path, long id) {
        fragment = f;
        passwordField = pf;
        expectedPassword = pw;
        exportType = type;
        this.title = title;
        this.body = body;
        filePath = path;
        noteId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // String.equals is exact and case-sensitive, so extra spaces or a different case cause a
        // mismatch.
        if (passwordField.getText().toString().equals(expectedPassword)) {
            fragment.exportText(exportType, title, body, filePath, String.valueOf(noteId), "calender_note");
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.sifrehata),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
