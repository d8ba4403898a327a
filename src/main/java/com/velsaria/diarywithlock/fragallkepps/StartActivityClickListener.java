/*
 * On click, starts FoChan from the stored context, applies the slide animation pair and dismisses
 * the dialog.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FoChan;

final class StartActivityClickListener implements DialogInterface.OnClickListener {
    final NotesFragment fragment;
    final Context context;

    StartActivityClickListener(NotesFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The stored context must be an AppCompatActivity, because the next statement casts it.
        // Any other Context throws a ClassCastException after the activity has already been
        // started.
        fragment.startActivity(new Intent(this.context, FoChan.class));
        ((android.support.v7.app.AppCompatActivity) this.context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        dialogInterface.dismiss();
    }
}
