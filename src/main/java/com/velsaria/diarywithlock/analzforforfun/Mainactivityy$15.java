/*
 * Dialog button handler that only closes the dialog.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.content.DialogInterface;

final class Mainactivityy$15 implements DialogInterface.OnClickListener {
    final Mainactivityy activity;

    Mainactivityy$15(final Mainactivityy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
