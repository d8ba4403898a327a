/*
 * Dialog button listener that only cancels the dialog, whichever button was pressed.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.content.DialogInterface;

final class EmptyHolder$1 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
