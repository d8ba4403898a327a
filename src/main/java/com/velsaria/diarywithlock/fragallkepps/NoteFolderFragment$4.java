/*
 * Dialog button handler that starts the FoChan activity with a slide transition and then dismisses
 * the dialog.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FoChan;

final class NoteFolderFragment$4 implements DialogInterface.OnClickListener {
    final NoteFolderFragment owner;
    final Context activity;

    NoteFolderFragment$4(NoteFolderFragment owner, Context activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.activity;
        context.startActivity(new Intent(context, FoChan.class));
        ((android.support.v7.app.AppCompatActivity) this.activity).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        dialog.dismiss();
    }
}
