/*
 * Only closes the dialog whose button was clicked. The stored fragment is never read by onClick.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Fragment fragment;

    DismissClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
