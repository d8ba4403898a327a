/*
 * Dialog button handler that opens the FoChan screen with a slide transition and then dismisses
 * the dialog.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FoChan;

final class Mainactivityy$14 implements DialogInterface.OnClickListener {
    final Mainactivityy activity;
    final Context context;

    Mainactivityy$14(final Mainactivityy activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        activity.startActivity(new Intent(this.context, FoChan.class));
        final Context context = this.context;
        ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        dialogInterface.dismiss();
    }
}
