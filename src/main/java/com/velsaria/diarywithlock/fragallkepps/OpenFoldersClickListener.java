/*
 * Opens the FoChan screen from the folder picker's neutral button with the app's slide transition,
 * then dismisses the picker. The context must be an AppCompatActivity, because it is cast to one
 * for the transition.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FoChan;

final class OpenFoldersClickListener implements DialogInterface.OnClickListener {
    final NotesListFragment fragment;
    final Context context;

    OpenFoldersClickListener(NotesListFragment notesListFragment, Context context) {
        fragment = notesListFragment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, FoChan.class);
        // The launch goes through the fragment's startActivity, while the transition is applied on
        // the context activity.
        fragment.startActivity(intent);
        ((android.support.v7.app.AppCompatActivity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        dialog.dismiss();
    }
}
